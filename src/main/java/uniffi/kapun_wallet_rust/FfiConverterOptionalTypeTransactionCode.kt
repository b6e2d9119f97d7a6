/*
 * Serializes a nullable TransactionCode as a tag byte, 0 for null and 1 otherwise, followed by the
 * non-null value written by FfiConverterTypeTransactionCode. Reading mirrors this, so the tag must
 * come before the payload.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import kotlin.ULong
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterOptionalTypeTransactionCode: FfiConverterRustBuffer<TransactionCode?> {
    override fun read(buf: ByteBuffer): TransactionCode? {
        // Zero means absent and no payload follows; the next read starts right after this byte.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeTransactionCode.read(buf)
    }

    override fun allocationSize(value: TransactionCode?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // The size is the tag byte plus the payload size.
            return 1UL + FfiConverterTypeTransactionCode.allocationSize(value)
        }
    }

    override fun write(value: TransactionCode?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeTransactionCode.write(value, buf)
        }
    }
}
