/*
 * Moves an AuthorizationRequestReference across the UniFFI boundary as bytes, requestUri first and
 * then expiresIn, with read, allocationSize and write all kept in that one order.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString
import uniffi.runtime.FfiConverterUInt

public object FfiConverterTypeAuthorizationRequestReference: FfiConverterRustBuffer<AuthorizationRequestReference> {
    override fun read(buf: ByteBuffer): AuthorizationRequestReference {
        return AuthorizationRequestReference(
            FfiConverterString.read(buf),
            FfiConverterUInt.read(buf),
        )
    }

    override fun allocationSize(value: AuthorizationRequestReference) = (
            FfiConverterString.allocationSize(value.`requestUri`) +
            FfiConverterUInt.allocationSize(value.`expiresIn`)
    )

    override fun write(value: AuthorizationRequestReference, buf: ByteBuffer) {
            FfiConverterString.write(value.`requestUri`, buf)
            // expiresIn is an unsigned 32-bit value, so it takes four bytes after the string and
            // can hold values up to 4294967295.
            FfiConverterUInt.write(value.`expiresIn`, buf)
    }
}
