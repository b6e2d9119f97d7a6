package org.evlator.credentials.models.credential

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/**
 * The metadata that the issuer published for a credential, as stored beside it: one JSON object.
 */
data class CredentialMetadata(val content: JsonObject) {
    companion object {
        /** The metadata stored as [value], or null when it is not a JSON object. */
        fun fromString(value: String): CredentialMetadata? =
            runCatching { CredentialMetadata(Json.parseToJsonElement(value).jsonObject) }.getOrNull()

        /** The metadata list stored as [value], or null when it is not a JSON array of objects. */
        fun fromStringToList(value: String): List<CredentialMetadata>? =
            runCatching { Json.parseToJsonElement(value).jsonArray.map { CredentialMetadata(it.jsonObject) } }.getOrNull()
    }
}
