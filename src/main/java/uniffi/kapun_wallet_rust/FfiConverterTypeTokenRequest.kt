/*
 * Converts TokenRequest values to and from a byte buffer: each value starts with a 4-byte Int tag
 * (1 AuthorizationCode, 2 TokenRefresh, 3 PreAuthorizedCode), followed by that variant's fields in
 * a fixed order. read, allocationSize and write must agree on both the tag numbers and the field
 * order, because the buffer carries no field names. If one method changes, the other two must
 * change with it.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

public object FfiConverterTypeTokenRequest: FfiConverterRustBuffer<TokenRequest> {
    override fun read(buf: ByteBuffer): TokenRequest {
        // The tag is consumed first, so the field reads below start right after it; any tag other
        // than 1 to 3 throws instead of guessing a variant.
        return when(buf.getInt()) {
            // Arguments are evaluated left to right, so this reads code and then three optional
            // strings, in the same order that write emits code, codeVerifier, redirectUri and
            // clientId.
            1 -> TokenRequest.AuthorizationCode(
                FfiConverterString.read(buf),
                FfiConverterOptionalString.read(buf),
                FfiConverterOptionalString.read(buf),
                FfiConverterOptionalString.read(buf),
                )
            // The optional clientId comes before refreshToken here, unlike AuthorizationCode where
            // clientId comes last; swapping these reads would misparse the buffer.
            2 -> TokenRequest.TokenRefresh(
                FfiConverterOptionalString.read(buf),
                FfiConverterString.read(buf),
                )
            3 -> TokenRequest.PreAuthorizedCode(
                FfiConverterString.read(buf),
                FfiConverterOptionalString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Returns the byte count write will produce: 4 bytes for the tag plus each field's own size.
     * For example, PreAuthorizedCode is 4 plus the size of preAuthorizedCode plus the size of the
     * optional txCode.
     */
    override fun allocationSize(value: TokenRequest): ULong {
        return when(value) {
            is TokenRequest.AuthorizationCode -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.code)
                    + FfiConverterOptionalString.allocationSize(value.codeVerifier)
                    + FfiConverterOptionalString.allocationSize(value.redirectUri)
                    + FfiConverterOptionalString.allocationSize(value.clientId)
                )
            }
            is TokenRequest.TokenRefresh -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterOptionalString.allocationSize(value.clientId)
                    + FfiConverterString.allocationSize(value.refreshToken)
                )
            }
            is TokenRequest.PreAuthorizedCode -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.preAuthorizedCode)
                    + FfiConverterOptionalString.allocationSize(value.txCode)
                )
            }
        }
    }

    override fun write(value: TokenRequest, buf: ByteBuffer) {
        // Every branch writes its tag before its fields, mirroring read's order exactly.
        when(value) {
            is TokenRequest.AuthorizationCode -> {
                // Tag 1 must stay in step with the branch that read maps to AuthorizationCode.
                buf.putInt(1)
                FfiConverterString.write(value.code, buf)
                FfiConverterOptionalString.write(value.codeVerifier, buf)
                FfiConverterOptionalString.write(value.redirectUri, buf)
                FfiConverterOptionalString.write(value.clientId, buf)
                Unit
            }
            is TokenRequest.TokenRefresh -> {
                buf.putInt(2)
                // The optional field is written before the required one, matching the order read
                // expects for tag 2.
                FfiConverterOptionalString.write(value.clientId, buf)
                FfiConverterString.write(value.refreshToken, buf)
                Unit
            }
            is TokenRequest.PreAuthorizedCode -> {
                // Tag 3 pairs the required pre-authorized code with an optional txCode.
                buf.putInt(3)
                FfiConverterString.write(value.preAuthorizedCode, buf)
                FfiConverterOptionalString.write(value.txCode, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }


}
