package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * What FrostSigner.fromPackages needs to rebuild a signer.
 */
@Serializable
data class FrostBackup(
    val splits: List<Split>,
    @SerialName("passphrase_split") @JsonNames("passphraseSplit") val passphraseSplit: PassphraseSplit,
    @SerialName("pub_key_package") @JsonNames("pubKeyPackage") val pubKeyPackage: ByteArray,
)
