/*
 * Moves a WalletAttestationResult as its single walletAttestation string, so its bytes are exactly
 * that string's encoding with nothing added.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

public object FfiConverterTypeWalletAttestationResult: FfiConverterRustBuffer<WalletAttestationResult> {
    override fun read(buf: ByteBuffer): WalletAttestationResult {
        // With only one field, read, allocationSize and write all just delegate to
        // FfiConverterString.
        return WalletAttestationResult(
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: WalletAttestationResult) = (
            FfiConverterString.allocationSize(value.walletAttestation)
    )

    override fun write(value: WalletAttestationResult, buf: ByteBuffer) {
        FfiConverterString.write(value.walletAttestation, buf)
    }
}
