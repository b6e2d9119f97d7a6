/*
 * Converts Value to and from plain JSON. On reading, selectDeserializer picks a variant from the
 * element's shape, and every variant serializer then runs the shared toJson and fromJson, which
 * recurse into arrays and objects. No type tag is written, so the variant rests only on shape:
 * null, object, array, quoted text, unquoted true or false, or else a number.
 */
package uniffi.kapun_util_rust

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonUnquotedLiteral
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull

object ValuePolySerializer : JsonContentPolymorphicSerializer<Value>(Value::class) {
    // A quoted primitive is a string even when its text reads as true or as a number.
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<Value> =
        when (element) {
            is JsonNull -> Value.Null.serializer()
            is JsonObject -> Value.Object.serializer()
            is JsonArray -> Value.Array.serializer()
            is JsonPrimitive -> when {
                // JsonNull is a JsonPrimitive too, but the branch above takes it, so only real
                // literals reach here.
                element.isString -> Value.String.serializer()
                element.booleanOrNull != null -> Value.Bool.serializer()
                else -> Value.Number.serializer()
            }
        }

    /**
     * Writes and reads one variant as its JSON element, so no wrapper object or type tag appears.
     */
    internal abstract class Shape<T : Value> : KSerializer<T> {
        /**
         * Each variant is written as a bare JSON element, so it takes JsonElement's descriptor.
         */
        override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

        /**
         * This works only under the Json format: any other encoder fails the cast to JsonEncoder.
         */
        override fun serialize(encoder: Encoder, value: T) {
            (encoder as JsonEncoder).encodeJsonElement(toJson(value))
        }

        /**
         * fromJson picks the variant from the element itself, not from T, and the cast is
         * unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun deserialize(decoder: Decoder): T = fromJson((decoder as JsonDecoder).decodeJsonElement()) as T
    }

    /**
     * These objects only fix T for the annotations on Value's variants, and all their work is in
     * Shape.
     */
    internal object NullSerializer : Shape<Value.Null>()
    internal object BoolSerializer : Shape<Value.Bool>()
    internal object NumberSerializer : Shape<Value.Number>()
    internal object StringSerializer : Shape<Value.String>()
    internal object ArraySerializer : Shape<Value.Array>()
    internal object ObjectSerializer : Shape<Value.Object>()

    // A number is written as its own text, since JsonPrimitive(Number) would pass it through Double.
    @OptIn(ExperimentalSerializationApi::class)
    private fun toJson(value: Value): JsonElement = when (value) {
        /**
         * For example, the Long 9007199254740993 is written as those digits, where a Double would
         * give 9007199254740992.
         */
        Value.Null -> JsonNull
        is Value.Bool -> JsonPrimitive(value.value)
        is Value.Number -> JsonUnquotedLiteral(value.value.toString())
        is Value.String -> JsonPrimitive(value.value)
        is Value.Array -> JsonArray(value.value.map { toJson(it) })
        is Value.Object -> JsonObject(value.value.mapValues { toJson(it.value) })
    }

    private fun fromJson(element: JsonElement): Value = when (element) {
        is JsonNull -> Value.Null
        is JsonObject -> Value.Object(element.mapValues { fromJson(it.value) })
        is JsonArray -> Value.Array(element.map { fromJson(it) })
        is JsonPrimitive -> when {
            element.isString -> Value.String(element.content)
            // An integer that fits a Long stays Long, as 42 does. 1.5 or 9223372036854775808
            // become BigDecimal, and a literal that is not a number makes toBigDecimal throw.
            element.booleanOrNull != null -> Value.Bool(element.boolean)
            else -> Value.Number(element.content.toLongOrNull() ?: element.content.toBigDecimal())
        }
    }
}
