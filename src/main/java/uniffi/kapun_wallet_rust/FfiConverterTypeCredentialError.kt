package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

/**
 * Errors cross as a 4-byte variant tag with no payload. Tags 1, 2 and 3 must map to the same
 * variants in read and in write.
 */
public object FfiConverterTypeCredentialError : FfiConverterRustBuffer<CredentialException> {
    override fun read(buf: ByteBuffer): CredentialException {
        
            // A tag outside 1 to 3 means the buffer and this mapping disagree, so reading fails
            // with an exception instead of guessing a variant.
            return when(buf.getInt()) {
            1 -> CredentialException.KeyMismatch()
            2 -> CredentialException.InvalidTransactionCode()
            3 -> CredentialException.FormatException()
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
        
    }

    /**
     * No variant carries fields, so each one takes exactly the 4 bytes of its tag.
     */
    override fun allocationSize(value: CredentialException): ULong {
        return when(value) {
            is CredentialException.KeyMismatch -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                
            )
            is CredentialException.InvalidTransactionCode -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                
            )
            is CredentialException.FormatException -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                
            )
        }
    }

    override fun write(value: CredentialException, buf: ByteBuffer) {
        when(value) {
            is CredentialException.KeyMismatch -> {
                buf.putInt(1)
                Unit
            }
            is CredentialException.InvalidTransactionCode -> {
                buf.putInt(2)
                Unit
            }
            is CredentialException.FormatException -> {
                buf.putInt(3)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
