/*
 * Holds a wallet attestation string as a serializable result.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class WalletAttestationResult (
    @JsonNames(
        "walletAttestation"
    ) @SerialName("wallet_attestation") 
    val walletAttestation: kotlin.String
    )
