/*
 * Chooses the concrete AgentType deserializer by checking which keys a JSON object has, so
 * AgentType JSON needs no type discriminator field.
 */
package uniffi.kapun_wallet_rust

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

object AgentTypePolySerializer : JsonContentPolymorphicSerializer<AgentType>(AgentType::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<AgentType> {
                // Either key spelling counts, matching each variant's SerialName and JsonNames
                // pair; a non-object element makes both flags false.
                val isIssuer: Boolean = element is JsonObject && (element.containsKey("issuerUrl") || element.containsKey("issuer_url"))
                val isVerifier: Boolean = element is JsonObject && (element.containsKey("trustChain") || element.containsKey("trust_chain"))
        // Issuer is tested first, so an object with both an issuer URL and a trust chain decodes
        // as Issuer, and one with neither throws.
        return when {
                isIssuer -> {

                    AgentType.Issuer.serializer()
                }
                isVerifier -> {

                    AgentType.Verifier.serializer()
                }
            else -> throw IllegalArgumentException("Unsupported BaseType")
        }
    }
}
