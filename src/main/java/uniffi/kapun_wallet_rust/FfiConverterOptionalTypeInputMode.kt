/*
 * Reads and writes an optional InputMode, where a zero byte means absent and a one byte is
 * followed by the InputMode encoding.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterOptionalTypeInputMode: FfiConverterRustBuffer<InputMode?> {
    override fun read(buf: ByteBuffer): InputMode? {
        if (buf.get() == 0.toByte()) {
            return null
        }
        return FfiConverterTypeInputMode.read(buf)
    }

    override fun allocationSize(value: InputMode?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeInputMode.allocationSize(value)
        }
    }

    override fun write(value: InputMode?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            // The tag must come before the payload because read consumes one byte before handing
            // the rest of the buffer to FfiConverterTypeInputMode.
            buf.put(1)
            FfiConverterTypeInputMode.write(value, buf)
        }
    }
}
