/*
 * Converts a nullable FrostHsm to and from a buffer by writing a presence byte first and handing
 * the payload to FfiConverterTypeFrostHsm.
 */
package uniffi.kapun_wallet_rust

import kotlin.ULong

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterOptionalTypeFrostHsm: FfiConverterRustBuffer<FrostHsm?> {
    override fun read(buf: ByteBuffer): FrostHsm? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeFrostHsm.read(buf)
    }

    /**
     * Example: null gives 1UL, and a value whose own encoding takes n bytes gives 1 + n.
     */
    override fun allocationSize(value: FrostHsm?): ULong =
        1UL + (
            if (value == null) 0UL
            else FfiConverterTypeFrostHsm.allocationSize(value)
        )

    override fun write(value: FrostHsm?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeFrostHsm.write(value, buf)
        }
    }
}
