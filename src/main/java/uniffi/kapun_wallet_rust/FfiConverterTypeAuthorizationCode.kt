/*
 * Moves an AuthorizationCode across the UniFFI boundary as bytes: read, allocationSize and write
 * all handle issuerState first, then authorizationServer.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeAuthorizationCode: FfiConverterRustBuffer<AuthorizationCode> {
    override fun read(buf: ByteBuffer): AuthorizationCode {
        return AuthorizationCode(
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: AuthorizationCode) = (
            FfiConverterOptionalString.allocationSize(value.`issuerState`) +
            FfiConverterOptionalString.allocationSize(value.`authorizationServer`)
    )

    override fun write(value: AuthorizationCode, buf: ByteBuffer) {
            // Both fields use the same converter, so only their position tells them apart;
            // swapping these two lines would swap the two values.
            FfiConverterOptionalString.write(value.`issuerState`, buf)
            FfiConverterOptionalString.write(value.`authorizationServer`, buf)
    }
}
