package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

import uniffi.runtime.FfiConverterRustBuffer

/**
 * Tag 1 marks a Credential and tag 2 a Deferred. The Int tag comes before the payload, so
 * allocationSize adds 4 bytes to the payload's size.
 */
public object FfiConverterTypeCredentialResult : FfiConverterRustBuffer<CredentialResult> {
    override fun read(buf: ByteBuffer): CredentialResult {
        // An unknown tag throws, because there is no fallback variant.
        return when (buf.getInt()) {
            1 -> CredentialResult.CredentialType(FfiConverterTypeCredential.read(buf))
            2 -> CredentialResult.DeferredType(FfiConverterTypeDeferred.read(buf))
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: CredentialResult) = when (value) {
        is CredentialResult.CredentialType -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterTypeCredential.allocationSize(value.v1)
            )
        }
        is CredentialResult.DeferredType -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
                + FfiConverterTypeDeferred.allocationSize(value.v1)
            )
        }
    }

    /**
     * These tags must match the numbers read expects, or a value decodes as the other variant.
     */
    override fun write(value: CredentialResult, buf: ByteBuffer) {
        when (value) {
            is CredentialResult.CredentialType -> {
                buf.putInt(1)
                FfiConverterTypeCredential.write(value.v1, buf)
                Unit
            }
            is CredentialResult.DeferredType -> {
                buf.putInt(2)
                FfiConverterTypeDeferred.write(value.v1, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
