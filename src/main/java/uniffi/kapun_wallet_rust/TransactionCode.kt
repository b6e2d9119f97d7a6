/*
 * Describes a transaction code: an optional input mode, length and description.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Every field may be null.
 */
@Serializable
data class TransactionCode(
    @SerialName("input_mode") @JsonNames("inputMode") val inputMode: InputMode?,
    val length: ULong?,
    val description: String?,
)
