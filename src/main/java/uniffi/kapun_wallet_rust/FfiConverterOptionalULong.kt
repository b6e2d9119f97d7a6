/*
 * Wraps FfiConverterULong to carry a nullable ULong as one tag byte, with the number following
 * only when present. allocationSize lets a caller size the buffer before write fills it.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import kotlin.ULong
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterULong

public object FfiConverterOptionalULong: FfiConverterRustBuffer<kotlin.ULong?> {
    override fun read(buf: ByteBuffer): kotlin.ULong? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterULong.read(buf)
    }

    override fun allocationSize(value: kotlin.ULong?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // A present value costs 1 plus whatever FfiConverterULong reports, while null costs 1.
            return 1UL + FfiConverterULong.allocationSize(value)
        }
    }

    override fun write(value: kotlin.ULong?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            // The tag is written first, so read sees it before calling FfiConverterULong.read.
            buf.put(1)
            FfiConverterULong.write(value, buf)
        }
    }
}
