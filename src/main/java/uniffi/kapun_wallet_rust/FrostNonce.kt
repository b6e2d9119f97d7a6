/*
 * Pairs an identifier with nonce bytes as a serializable record whose JSON keys match the property
 * names.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class FrostNonce (
    @SerialName("identifier")
    @JsonNames("identifier")
    val identifier: ByteArray
    , 
    @SerialName("nonce")
    @JsonNames("nonce")
    val nonce: ByteArray
)
{
    
    companion object
}
