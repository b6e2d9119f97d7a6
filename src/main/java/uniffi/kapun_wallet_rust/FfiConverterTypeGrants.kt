/*
 * Moves Grants as two optional fields back to back, authorizationCode then preAuthorizedCode, each
 * through its own optional converter, with no separator or count between them.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeGrants: FfiConverterRustBuffer<Grants> {
    override fun read(buf: ByteBuffer): Grants {
        // The arguments are positional, so the read order must match write and the order of the
        // constructor's parameters.
        return Grants(
            FfiConverterOptionalTypeAuthorizationCode.read(buf),
            FfiConverterOptionalTypePreAuthorizedCode.read(buf),
        )
    }

    override fun allocationSize(value: Grants) = (
            FfiConverterOptionalTypeAuthorizationCode.allocationSize(value.authorizationCode)
            + FfiConverterOptionalTypePreAuthorizedCode.allocationSize(value.preAuthorizedCode)
    )

    override fun write(value: Grants, buf: ByteBuffer) {
        FfiConverterOptionalTypeAuthorizationCode.write(value.authorizationCode, buf)
        FfiConverterOptionalTypePreAuthorizedCode.write(value.preAuthorizedCode, buf)
    }
}
