package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeSigningError : FfiConverterRustBuffer<SigningException> {
    override fun read(buf: ByteBuffer): SigningException {
        
            // The variant tag is a 4-byte Int: 1 is FailedToSign and 2 is InvalidSecret. Any other
            // tag throws instead of producing a value.
            return when(buf.getInt()) {
            1 -> SigningException.FailedToSign()
            2 -> SigningException.InvalidSecret()
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
        
    }

    /**
     * Neither variant carries fields, so each one needs only the 4-byte tag.
     */
    override fun allocationSize(value: SigningException) = when(value) {
        is SigningException.FailedToSign -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                
            )
        }
        is SigningException.InvalidSecret -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                
            )
        }
        
    }

    override fun write(value: SigningException, buf: ByteBuffer) {
        // These tags must stay identical to the ones read decodes.
        when(value) {
            is SigningException.FailedToSign -> {
                buf.putInt(1)
                Unit
            }
            is SigningException.InvalidSecret -> {
                buf.putInt(2)
                Unit
            }
            
        }
    }

}
