/*
 * What register returns in both HSM interfaces: a uuid, raw public key bytes and a wallet
 * attestation string.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class HsmRegistrationResult(
    val uuid: String,
    @SerialName("pub_key") @JsonNames("pubKey") val pubKey: ByteArray,
    @SerialName("wallet_attestation") @JsonNames("walletAttestation") val walletAttestation: String,
)
