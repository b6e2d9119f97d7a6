/*
 * Converts a nullable HsmSupportObject to and from a buffer using a leading presence byte, and
 * hands the payload to FfiConverterTypeHsmSupportObject, so this wrapper only handles the null
 * case.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterOptionalTypeHsmSupportObject: FfiConverterRustBuffer<HsmSupportObject?> {
    override fun read(buf: ByteBuffer): HsmSupportObject? {
        if (buf.get() == 0.toByte()) {
            return null
        }
        return FfiConverterTypeHsmSupportObject.read(buf)
    }

    override fun allocationSize(value: HsmSupportObject?): ULong {
        // A null costs only the tag byte, so its size is 1; otherwise the tag adds one byte to the
        // payload size.
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeHsmSupportObject.allocationSize(value)
        }
    }

    override fun write(value: HsmSupportObject?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeHsmSupportObject.write(value, buf)
        }
    }
}
