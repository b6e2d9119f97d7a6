/*
 * Serializes a PushedAuthorizationRequest as eight fields in a fixed order. The required response
 * type and client id come first as strings, followed by six optional strings: redirect URI, scope,
 * state, code challenge, challenge method and issuer state. read builds the object positionally
 * from that sequence, so its argument order must match the field order used by write and
 * allocationSize.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

public object FfiConverterTypePushedAuthorizationRequest: FfiConverterRustBuffer<PushedAuthorizationRequest> {
    override fun read(buf: ByteBuffer): PushedAuthorizationRequest {
        // The arguments are positional, and all six optional fields share one type. Swapping two
        // of those reads would compile but silently put values into the wrong fields.
        return PushedAuthorizationRequest(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * Sums the eight field sizes so the buffer can be allocated before write runs.
     */
    override fun allocationSize(value: PushedAuthorizationRequest) = (
            FfiConverterString.allocationSize(value.`responseType`) +
            FfiConverterString.allocationSize(value.`clientId`) +
            FfiConverterOptionalString.allocationSize(value.`redirectUri`) +
            FfiConverterOptionalString.allocationSize(value.`scope`) +
            FfiConverterOptionalString.allocationSize(value.`state`) +
            FfiConverterOptionalString.allocationSize(value.`codeChallenge`) +
            FfiConverterOptionalString.allocationSize(value.`codeChallengeMethod`) +
            FfiConverterOptionalString.allocationSize(value.`issuerState`)
    )

    override fun write(value: PushedAuthorizationRequest, buf: ByteBuffer) {
        FfiConverterString.write(value.`responseType`, buf)
        FfiConverterString.write(value.`clientId`, buf)
        FfiConverterOptionalString.write(value.`redirectUri`, buf)
        FfiConverterOptionalString.write(value.`scope`, buf)
        FfiConverterOptionalString.write(value.`state`, buf)
        FfiConverterOptionalString.write(value.`codeChallenge`, buf)
        FfiConverterOptionalString.write(value.`codeChallengeMethod`, buf)
        FfiConverterOptionalString.write(value.`issuerState`, buf)
    }
}
