/*
 * Serializes ApiException, which wraps eight nested error kinds, as a 4-byte variant tag followed
 * by the wrapped error's own encoding. Tags run from 1 to 8 in this order: Generic, Signing,
 * AgentParse, Backup, Backend, Credential, Frost, Hsm. read, write and allocationSize must keep
 * that numbering identical. AgentParse adds a second tagged level, so its payload is itself a tag
 * plus an inner error.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

// This template implements the serialization/deserialization using the RustBuffer intermediary type.

public object FfiConverterTypeApiError: FfiConverterRustBuffer<ApiException> {
    override fun read(buf: ByteBuffer): ApiException {
            // Reads the tag, then passes the rest of the buffer to the matching nested converter,
            // which moves the position past the payload. Tags outside 1 to 8 throw a
            // RuntimeException.
            return when(buf.getInt()) {
            1 -> ApiException.Generic(
                FfiConverterTypeGenericError.read(buf),
                )
            2 -> ApiException.Signing(
                FfiConverterTypeSigningError.read(buf),
                )
            3 -> ApiException.AgentParse(
                FfiConverterTypeAgentParseError.read(buf),
                )
            4 -> ApiException.Backup(
                FfiConverterTypeBackupError.read(buf),
                )
            5 -> ApiException.Backend(
                FfiConverterTypeBackendError.read(buf),
                )
            6 -> ApiException.Credential(
                FfiConverterTypeCredentialError.read(buf),
                )
            7 -> ApiException.Frost(
                FfiConverterTypeFrostError.read(buf),
                )
            8 -> ApiException.Hsm(
                FfiConverterTypeHsmError.read(buf),
                )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
            }
    }

    /**
     * Each branch adds 4 tag bytes to the nested size. An AgentParse value therefore costs 4 bytes
     * for this tag, plus 4 for the inner tag, plus the inner error's payload.
     */
    override fun allocationSize(value: ApiException): ULong {
        return when(value) {
            is ApiException.Generic -> (
                // Variant tag plus payload
                4UL
                + FfiConverterTypeGenericError.allocationSize(value.v1)
            )
            is ApiException.Signing -> (
                // Variant tag plus payload
                4UL
                + FfiConverterTypeSigningError.allocationSize(value.v1)
            )
            is ApiException.AgentParse -> (
                // Variant tag plus payload
                4UL
                + FfiConverterTypeAgentParseError.allocationSize(value.v1)
            )
            is ApiException.Backup -> (
                // Variant tag plus payload
                4UL
                + FfiConverterTypeBackupError.allocationSize(value.v1)
            )
            is ApiException.Backend -> (
                // Variant tag plus payload
                4UL
                + FfiConverterTypeBackendError.allocationSize(value.v1)
            )
            is ApiException.Credential -> (
                // Variant tag plus payload
                4UL
                + FfiConverterTypeCredentialError.allocationSize(value.v1)
            )
            is ApiException.Frost -> (
                // Variant tag plus payload
                4UL
                + FfiConverterTypeFrostError.allocationSize(value.v1)
            )
            is ApiException.Hsm -> (
                // Variant tag plus payload
                4UL
                + FfiConverterTypeHsmError.allocationSize(value.v1)
            )
        }
    }

    override fun write(value: ApiException, buf: ByteBuffer) {
        // The tag is written first so that read can dispatch before it decodes the payload. Each
        // branch writes its tag and then delegates the wrapped v1 value to the nested converter.
        when(value) {
            is ApiException.Generic -> {
                buf.putInt(1)
                FfiConverterTypeGenericError.write(value.v1, buf)
                Unit
            }
            is ApiException.Signing -> {
                buf.putInt(2)
                FfiConverterTypeSigningError.write(value.v1, buf)
                Unit
            }
            is ApiException.AgentParse -> {
                // Tag 3 wraps AgentParseException, whose converter writes its own inner tag. The
                // bytes here are therefore two stacked tags followed by the innermost error.
                buf.putInt(3)
                FfiConverterTypeAgentParseError.write(value.v1, buf)
                Unit
            }
            is ApiException.Backup -> {
                buf.putInt(4)
                FfiConverterTypeBackupError.write(value.v1, buf)
                Unit
            }
            is ApiException.Backend -> {
                buf.putInt(5)
                FfiConverterTypeBackendError.write(value.v1, buf)
                Unit
            }
            is ApiException.Credential -> {
                buf.putInt(6)
                FfiConverterTypeCredentialError.write(value.v1, buf)
                Unit
            }
            is ApiException.Frost -> {
                buf.putInt(7)
                FfiConverterTypeFrostError.write(value.v1, buf)
                Unit
            }
            is ApiException.Hsm -> {
                // Hsm is tag 8, the highest value read accepts. Adding a variant needs a new
                // number in all three methods.
                buf.putInt(8)
                FfiConverterTypeHsmError.write(value.v1, buf)
                Unit
            }
        }.let { /* this makes the `when` an exhaustive expression */ }
    }

}
