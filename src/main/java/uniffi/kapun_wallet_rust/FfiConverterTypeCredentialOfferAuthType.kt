package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import uniffi.runtime.FfiConverterBoolean
import uniffi.runtime.FfiConverterRustBuffer

/**
 * Three variants are bare 4-byte tags. TransactionCode, tag 4, also carries numeric, length and
 * description, in that order.
 */
public object FfiConverterTypeCredentialOfferAuthType : FfiConverterRustBuffer<CredentialOfferAuthType> {
    override fun read(buf: ByteBuffer): CredentialOfferAuthType {
        // Variants 1 to 3 have no payload, so nothing follows their tag. Tag 4 reads its three
        // fields in the order write produces them.
        return when(buf.getInt()) {
            1 -> CredentialOfferAuthType.PreAuthorized
            2 -> CredentialOfferAuthType.Authorization
            3 -> CredentialOfferAuthType.Presentation
            // length and description go through optional converters, so either may be null.
            4 -> CredentialOfferAuthType.TransactionCode(
                FfiConverterBoolean.read(buf),
                FfiConverterOptionalULong.read(buf),
                FfiConverterOptionalString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Payload-free variants take exactly 4 bytes. TransactionCode adds the sizes of its three
     * fields, which must match what write emits.
     */
    override fun allocationSize(value: CredentialOfferAuthType): ULong {
        return when(value) {
            is CredentialOfferAuthType.PreAuthorized -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CredentialOfferAuthType.Authorization -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CredentialOfferAuthType.Presentation -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CredentialOfferAuthType.TransactionCode -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterBoolean.allocationSize(value.`numeric`)
                    + FfiConverterOptionalULong.allocationSize(value.`length`)
                    + FfiConverterOptionalString.allocationSize(value.`description`)
                )
            }
        }
    }

    override fun write(value: CredentialOfferAuthType, buf: ByteBuffer) {
        when(value) {
            is CredentialOfferAuthType.PreAuthorized -> {
                buf.putInt(1)
                Unit
            }
            is CredentialOfferAuthType.Authorization -> {
                buf.putInt(2)
                Unit
            }
            is CredentialOfferAuthType.Presentation -> {
                buf.putInt(3)
                Unit
            }
            is CredentialOfferAuthType.TransactionCode -> {
                // After tag 4 the field order must stay numeric, length, description to match
                // read.
                buf.putInt(4)
                FfiConverterBoolean.write(value.`numeric`, buf)
                FfiConverterOptionalULong.write(value.`length`, buf)
                FfiConverterOptionalString.write(value.`description`, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
