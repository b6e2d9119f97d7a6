/*
 * Parse error whose message getter renders its one field as v1=<value>.
 */
package uniffi.kapun_wallet_rust

sealed class IssuerParseException: Exception() {

    class Generic(
        val v1: String
    ) : IssuerParseException() {
        override val message
            get() = "v1=${ v1 }"
    }

}
