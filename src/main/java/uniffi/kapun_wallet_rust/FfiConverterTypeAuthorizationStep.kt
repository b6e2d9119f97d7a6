package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterBoolean
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

/**
 * Serializes AuthorizationStep as a 4-byte variant tag followed by that variant's fields. read,
 * write and allocationSize must agree on the tags and the field order.
 */
public object FfiConverterTypeAuthorizationStep: FfiConverterRustBuffer<AuthorizationStep> {
    override fun read(buf: ByteBuffer): AuthorizationStep {
        // Tags are 1-based: 1 None through 5 Finished. Any other value means the buffer and this
        // converter disagree, so reading stops with an exception rather than misreading the
        // following bytes.
        return when(buf.getInt()) {
            1 -> AuthorizationStep.None
            // Fields are read in the same order write emits them. Swapping two reads would pull in
            // bytes that belong to the next field.
            2 -> AuthorizationStep.EnterTransactionCode(
                numeric = FfiConverterBoolean.read(buf),
                length = FfiConverterOptionalULong.read(buf),
                description = FfiConverterOptionalString.read(buf),
            )
            3 -> AuthorizationStep.BrowseUrl(
                url = FfiConverterString.read(buf),
                authSession = FfiConverterOptionalString.read(buf),
            )
            4 -> AuthorizationStep.WithPresentation(
                presentation = FfiConverterString.read(buf),
                authSession = FfiConverterString.read(buf),
                scope = FfiConverterString.read(buf),
            )
            5 -> AuthorizationStep.Finished(
                code = FfiConverterString.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Must equal the bytes write produces. For example, None is 4 bytes, just the tag.
     */
    override fun allocationSize(value: AuthorizationStep) = when(value) {
        is AuthorizationStep.None -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
            )
        }
        is AuthorizationStep.EnterTransactionCode -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterBoolean.allocationSize(value.numeric)
                + FfiConverterOptionalULong.allocationSize(value.length)
                + FfiConverterOptionalString.allocationSize(value.description)
            )
        }
        is AuthorizationStep.BrowseUrl -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterString.allocationSize(value.url)
                + FfiConverterOptionalString.allocationSize(value.authSession)
            )
        }
        is AuthorizationStep.WithPresentation -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterString.allocationSize(value.presentation)
                + FfiConverterString.allocationSize(value.authSession)
                + FfiConverterString.allocationSize(value.scope)
            )
        }
        is AuthorizationStep.Finished -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterString.allocationSize(value.code)
            )
        }
    }

    /**
     * Tag values here must mirror read: 1 None, 2 EnterTransactionCode, 3 BrowseUrl, 4
     * WithPresentation, 5 Finished.
     */
    override fun write(value: AuthorizationStep, buf: ByteBuffer) {
        when(value) {
            is AuthorizationStep.None -> {
                buf.putInt(1)
                // None carries no fields, so only the tag is written.
                Unit
            }
            is AuthorizationStep.EnterTransactionCode -> {
                buf.putInt(2)
                FfiConverterBoolean.write(value.numeric, buf)
                FfiConverterOptionalULong.write(value.length, buf)
                FfiConverterOptionalString.write(value.description, buf)
            }
            is AuthorizationStep.BrowseUrl -> {
                buf.putInt(3)
                FfiConverterString.write(value.url, buf)
                FfiConverterOptionalString.write(value.authSession, buf)
            }
            is AuthorizationStep.WithPresentation -> {
                buf.putInt(4)
                FfiConverterString.write(value.presentation, buf)
                // Here authSession is a required string, unlike the optional one in BrowseUrl, so
                // it uses the plain string converter.
                FfiConverterString.write(value.authSession, buf)
                FfiConverterString.write(value.scope, buf)
            }
            is AuthorizationStep.Finished -> {
                buf.putInt(5)
                FfiConverterString.write(value.code, buf)
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }


}
