/*
 * Pairs an identifier with a signing commitment. Data-class equality compares both byte arrays by
 * reference, not by content.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class Commitment(
    val identifier: ByteArray,
    @SerialName("signing_commitment") @JsonNames("signingCommitment") val signingCommitment: ByteArray,
)
