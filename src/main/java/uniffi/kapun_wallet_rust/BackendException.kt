/*
 * Wraps each backend failure's payload in v1 and reports it as the message, prefixed with v1=.
 */
package uniffi.kapun_wallet_rust

sealed class BackendException: Exception() {

    class BackupApiException(
        val v1: BackupApiError
    ) : BackendException() {
        /**
         * The BackupApiError data-class toString fills this message in, e.g.
         * v1=BackupApiError(title=Not Found, detail=null, status=404).
         */
        override val message
            get() = "v1=${ v1 }"
    }

    class Network(
        val v1: NetworkException
    ) : BackendException() {
        override val message
            get() = "v1=${ v1 }"
    }

    class ParseException(
        val v1: String
    ) : BackendException() {
        override val message
            get() = "v1=${ v1 }"
    }

    class TokenException(
        val v1: String
    ) : BackendException() {
        override val message
            get() = "v1=${ v1 }"
    }

}
