/*
 * Converts an HsmSign to and from a RustBuffer as five fields in a fixed order: deviceSignature
 * and pinSignature as byte arrays, then pinNonce, uuid and payload as strings.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

object FfiConverterTypeHsmSign : FfiConverterRustBuffer<HsmSign> {
    override fun read(buf: ByteBuffer): HsmSign {
        // Kotlin evaluates these arguments left to right, so each read takes the next field in the
        // order write used; reordering would assign the two signatures or the three strings to the
        // wrong fields.
        return HsmSign(
            FfiConverterByteArray.read(buf),
            FfiConverterByteArray.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: HsmSign): ULong {
        return FfiConverterByteArray.allocationSize(value.`deviceSignature`) + FfiConverterByteArray.allocationSize(value.`pinSignature`) + FfiConverterString.allocationSize(value.`pinNonce`) + FfiConverterString.allocationSize(value.`uuid`) + FfiConverterString.allocationSize(value.`payload`)
    }

    override fun write(value: HsmSign, buf: ByteBuffer) {
        FfiConverterByteArray.write(value.`deviceSignature`, buf)
        FfiConverterByteArray.write(value.`pinSignature`, buf)
        FfiConverterString.write(value.`pinNonce`, buf)
        FfiConverterString.write(value.`uuid`, buf)
        FfiConverterString.write(value.`payload`, buf)
    }
}
