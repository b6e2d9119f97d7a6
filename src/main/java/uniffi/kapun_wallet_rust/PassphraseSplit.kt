/*
 * The passphraseSplit that FrostBackup keeps beside its splits: an identifier and an encrypted
 * package, both raw bytes.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class PassphraseSplit(
    val identifier: ByteArray,
    @SerialName("encrypted_package") @JsonNames("encryptedPackage") val encryptedPackage: ByteArray,
)
