/*
 * Five network failure variants, each holding one string; none of them passes a message to
 * Exception, so each overrides message instead.
 */
package uniffi.kapun_wallet_rust

sealed class NetworkException: Exception() {

    class Connect(
        val v1: String
    ) : NetworkException() {
        /**
         * Built from v1 on each read, so Connect("x").message is "v1=x".
         */
        override val message
            get() = "v1=${ v1 }"
    }

    class Request(
        val v1: String
    ) : NetworkException() {
        override val message
            get() = "v1=${ v1 }"
    }

    class Timeout(
        val v1: String
    ) : NetworkException() {
        override val message
            get() = "v1=${ v1 }"
    }

    class Response(
        val v1: String
    ) : NetworkException() {
        override val message
            get() = "v1=${ v1 }"
    }

    class Parse(
        val v1: String
    ) : NetworkException() {
        override val message
            get() = "v1=${ v1 }"
    }

}
