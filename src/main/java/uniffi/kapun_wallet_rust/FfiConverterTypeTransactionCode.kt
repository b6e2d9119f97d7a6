/*
 * Converts TransactionCode records to and from a byte buffer as three optional fields: inputMode,
 * length and description. Each field is handled by its own optional converter, so the three
 * methods must keep the same field order.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeTransactionCode: FfiConverterRustBuffer<TransactionCode> {
    override fun read(buf: ByteBuffer): TransactionCode {
        return TransactionCode(
            FfiConverterOptionalTypeInputMode.read(buf),
            FfiConverterOptionalULong.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * The total is only the sum of the three optional fields' sizes, with no tag bytes.
     */
    override fun allocationSize(value: TransactionCode): ULong {
        return (
            FfiConverterOptionalTypeInputMode.allocationSize(value.inputMode)
            + FfiConverterOptionalULong.allocationSize(value.length)
            + FfiConverterOptionalString.allocationSize(value.description)
        )
    }

    override fun write(value: TransactionCode, buf: ByteBuffer) {
        FfiConverterOptionalTypeInputMode.write(value.inputMode, buf)
        FfiConverterOptionalULong.write(value.length, buf)
        FfiConverterOptionalString.write(value.description, buf)
    }
}
