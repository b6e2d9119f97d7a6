/*
 * Converts TokenResponse records to and from a byte buffer as seven fields in a fixed order, with
 * no tag in front. The fields are two required strings, then expiresIn, refreshToken, scope,
 * cNonce and cNonceExpiresIn. The two expiry fields go through the optional StringOrInt converter,
 * and the other optional fields go through the optional string converter.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

public object FfiConverterTypeTokenResponse: FfiConverterRustBuffer<TokenResponse> {
    override fun read(buf: ByteBuffer): TokenResponse {
        // The arguments are positional, so their order must match the sequence write emits,
        // starting with accessToken and ending with cNonceExpiresIn.
        return TokenResponse(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalTypeStringOrInt.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalTypeStringOrInt.read(buf),
        )
    }

    /**
     * There is no tag term here, unlike the enum converters, because a record has only one shape.
     */
    override fun allocationSize(value: TokenResponse): ULong {
        return (
            FfiConverterString.allocationSize(value.accessToken)
            + FfiConverterString.allocationSize(value.tokenType)
            + FfiConverterOptionalTypeStringOrInt.allocationSize(value.expiresIn)
            + FfiConverterOptionalString.allocationSize(value.refreshToken)
            + FfiConverterOptionalString.allocationSize(value.scope)
            + FfiConverterOptionalString.allocationSize(value.cNonce)
            + FfiConverterOptionalTypeStringOrInt.allocationSize(value.cNonceExpiresIn)
        )
    }

    override fun write(value: TokenResponse, buf: ByteBuffer) {
        FfiConverterString.write(value.accessToken, buf)
        FfiConverterString.write(value.tokenType, buf)
        FfiConverterOptionalTypeStringOrInt.write(value.expiresIn, buf)
        FfiConverterOptionalString.write(value.refreshToken, buf)
        FfiConverterOptionalString.write(value.scope, buf)
        FfiConverterOptionalString.write(value.cNonce, buf)
        // cNonceExpiresIn is written last, and read expects it last.
        FfiConverterOptionalTypeStringOrInt.write(value.cNonceExpiresIn, buf)
    }
}
