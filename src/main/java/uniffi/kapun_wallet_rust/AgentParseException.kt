/*
 * Tells whether parsing failed for a verifier or an issuer, wrapping that side's own exception as
 * v1. Its message shows only v1.
 */
package uniffi.kapun_wallet_rust

sealed class AgentParseException: Exception() {

    class Verifier(
        val v1: VerifierParseException
    ) : AgentParseException() {
        override val message
            get() = "v1=${ v1 }"
    }

    class Issuer(
        val v1: IssuerParseException
    ) : AgentParseException() {
        override val message
            get() = "v1=${ v1 }"
    }

}
