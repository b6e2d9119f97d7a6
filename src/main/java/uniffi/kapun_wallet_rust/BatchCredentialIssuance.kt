/*
 * Holds an unsigned batch_size, read from batch_size or batchSize and written as batch_size.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class BatchCredentialIssuance(
    @SerialName("batch_size") @JsonNames("batchSize") val batchSize: ULong,
)
