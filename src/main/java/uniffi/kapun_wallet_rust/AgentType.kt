/*
 * Models an agent as either an issuer, identified by a URL, or a verifier, holding a byte-array
 * trust chain; JSON decoding is routed through AgentTypePolySerializer.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable(with = AgentTypePolySerializer::class)
sealed class AgentType{

        /**
         * Encoding writes snake_case keys, and JsonNames lets decoding also accept the camelCase
         * spelling.
         */
        @Serializable
        data class Issuer (        
     @SerialName("issuer_url")  @JsonNames("issuerUrl") val `issuerUrl`: String)

         : AgentType()
        {
            
        }

        @Serializable
        data class Verifier (        
     @SerialName("trust_chain")  @JsonNames("trustChain") val `trustChain`: List<ByteArray>)

         : AgentType()
        {
            
        }
        
         companion object
}
