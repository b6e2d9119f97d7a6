/*
 * Encodes a nullable PreAuthorizedCode as a flag byte of 0 or 1, followed by the
 * FfiConverterTypePreAuthorizedCode encoding when the flag is 1; read checks the flag first and
 * reverses this.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterOptionalTypePreAuthorizedCode: FfiConverterRustBuffer<PreAuthorizedCode?> {
    override fun read(buf: ByteBuffer): PreAuthorizedCode? {
        if (buf.get() == 0.toByte()) {
            return null
        }
        return FfiConverterTypePreAuthorizedCode.read(buf)
    }

    override fun allocationSize(value: PreAuthorizedCode?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypePreAuthorizedCode.allocationSize(value)
        }
    }

    override fun write(value: PreAuthorizedCode?, buf: ByteBuffer) {
        if (value == null) {
            // Null writes only the zero flag, which is why allocationSize reports 1 for it.
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypePreAuthorizedCode.write(value, buf)
        }
    }
}
