/*
 * Sealed error hierarchy whose subclasses carry a wrapped inner error, a network response, a parse
 * failure or a lock failure, each building its message from its own fields.
 */
package uniffi.kapun_wallet_rust

sealed class GenericException: Exception() {
    
    class Inner(
        val v1: InnerException
    ) : GenericException() {
        override val message
            get() = "v1=${ v1 }"
    }
    
    class Network(
        val status: UShort, 
        val body: String, 
        val headers: List<String>
    ) : GenericException() {
        override val message
            get() = "status=${ status }, body=${ body }, headers=${ headers }"
    }
    
    class Parse(
        val reason: String, 
        val error: InnerException
    ) : GenericException() {
        override val message
            get() = "reason=${ reason }, error=${ error }"
    }

    
    /**
     * Carries no fields, so its message is an empty string.
     */
    class LockException(
        ) : GenericException() {
        override val message
            get() = ""
    }
    

}
