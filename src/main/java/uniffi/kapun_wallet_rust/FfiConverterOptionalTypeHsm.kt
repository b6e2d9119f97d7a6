/*
 * Serializes a nullable Hsm as one tag byte, 0 for null or 1 for a value, followed by the value's
 * own encoding from FfiConverterTypeHsm; read, allocationSize and write all share this layout.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterOptionalTypeHsm: FfiConverterRustBuffer<Hsm?> {
    override fun read(buf: ByteBuffer): Hsm? {
        // Any nonzero tag byte counts as present.
        if (buf.get() == 0.toByte()) {
            return null
        }
        return FfiConverterTypeHsm.read(buf)
    }

    override fun allocationSize(value: Hsm?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeHsm.allocationSize(value)
        }
    }

    override fun write(value: Hsm?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeHsm.write(value, buf)
        }
    }
}
