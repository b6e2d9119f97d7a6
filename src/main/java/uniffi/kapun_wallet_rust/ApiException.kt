/*
 * Wraps each kind of lower-level error in its own ApiException variant, so callers can catch one
 * sealed type and branch over every variant with an exhaustive when. Each variant holds the
 * wrapped error in v1 and builds its message from it.
 */
package uniffi.kapun_wallet_rust

/**
 * The base Exception gets no message or cause, and each variant overrides message instead.
 */
sealed class ApiException: Exception() {
    // Each variant is a nested class
        class Generic(
            val v1: GenericException
        ) : ApiException() {
            /**
             * The message is rebuilt on every access as "v1=" followed by the wrapped error's
             * toString output.
             */
            override val message
                get() = "v1=${ v1 }"
        }
        
        class Signing(
            val v1: SigningException
        ) : ApiException() {
            override val message
                get() = "v1=${ v1 }"
        }
        
        class AgentParse(
            val v1: AgentParseException
        ) : ApiException() {
            override val message
                get() = "v1=${ v1 }"
        }
        
        class Backup(
            val v1: BackupException
        ) : ApiException() {
            override val message
                get() = "v1=${ v1 }"
        }
        
        class Backend(
            val v1: BackendException
        ) : ApiException() {
            override val message
                get() = "v1=${ v1 }"
        }
        
        class Credential(
            val v1: CredentialException
        ) : ApiException() {
            override val message
                get() = "v1=${ v1 }"
        }
        
        class Frost(
            val v1: FrostException
        ) : ApiException() {
            override val message
                get() = "v1=${ v1 }"
        }
        
        class Hsm(
            val v1: HsmException
        ) : ApiException() {
            override val message
                get() = "v1=${ v1 }"
        }
        

}
