/*
 * The code string is required, while the transaction code and authorization server may be null;
 * Grants can hold this as preAuthorizedCode.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class PreAuthorizedCode(
    @SerialName("pre_authorized_code") @JsonNames("preAuthorizedCode") val preAuthorizedCode: String,
    @SerialName("tx_code") @JsonNames("txCode") val txCode: TransactionCode?,
    @SerialName("authorization_server") @JsonNames("authorizationServer") val authorizationServer: String?,
)
