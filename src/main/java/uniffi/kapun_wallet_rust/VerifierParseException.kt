/*
 * Models the parse errors a verifier can raise as a sealed hierarchy of four variants, each
 * holding one string v1, so a when over them can be exhaustive.
 */
package uniffi.kapun_wallet_rust

public sealed class VerifierParseException: Exception() {
    
    public class HeaderInvalid(
        public val v1: kotlin.String) : VerifierParseException() {
        /**
         * The base Exception() gets no message, so this getter builds one: a v1 of "bad" gives
         * "v1=bad".
         */
        override val message
            get() = "v1=${ v1 }"
    }
    
    public class TokenInvalid(
        public val v1: kotlin.String) : VerifierParseException() {
        override val message
            get() = "v1=${ v1 }"
    }
    
    public class CertificateParseException(
        public val v1: kotlin.String) : VerifierParseException() {
        override val message
            get() = "v1=${ v1 }"
    }
    
    public class Generic(
        public val v1: kotlin.String) : VerifierParseException() {
        override val message
            get() = "v1=${ v1 }"
    }
    
}
