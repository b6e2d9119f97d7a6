/*
 * Converts an HsmRegistrationResult to and from a RustBuffer byte stream as three fields in a
 * fixed order: uuid as a string, pubKey as a byte array, then walletAttestation as a string.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

import uniffi.runtime.FfiConverterByteArray
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

object FfiConverterTypeHsmRegistrationResult : FfiConverterRustBuffer<HsmRegistrationResult> {
    override fun read(buf: ByteBuffer): HsmRegistrationResult {
        // Each argument reads the next field in the order write emits them, so both strings must
        // keep their positions, or their values swap with no error.
        return HsmRegistrationResult(
            FfiConverterString.read(buf),
            FfiConverterByteArray.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: HsmRegistrationResult): ULong {
        // The size is the sum of the three fields' own encoded sizes, matching the bytes write
        // puts in.
        return FfiConverterString.allocationSize(value.`uuid`) + FfiConverterByteArray.allocationSize(value.`pubKey`) + FfiConverterString.allocationSize(value.`walletAttestation`)
    }

    override fun write(value: HsmRegistrationResult, buf: ByteBuffer) {
        FfiConverterString.write(value.`uuid`, buf)
        FfiConverterByteArray.write(value.`pubKey`, buf)
        FfiConverterString.write(value.`walletAttestation`, buf)
    }
}
