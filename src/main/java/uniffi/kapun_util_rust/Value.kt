package uniffi.kapun_util_rust

import kotlinx.serialization.Serializable

/**
 * A JSON value, one variant per JSON shape. Every variant is written and read as its plain JSON
 * form, through ValuePolySerializer.
 */
@Serializable(with = ValuePolySerializer::class)
sealed class Value {
    @Serializable(with = ValuePolySerializer.NullSerializer::class)
    data object Null : Value()

    @Serializable(with = ValuePolySerializer.BoolSerializer::class)
    data class Bool(val value: Boolean) : Value()

    /**
     * Read as a Long when the number is an integer that fits, otherwise as a BigDecimal, so no
     * digit is lost.
     */
    @Serializable(with = ValuePolySerializer.NumberSerializer::class)
    data class Number(val value: kotlin.Number) : Value()

    @Serializable(with = ValuePolySerializer.StringSerializer::class)
    data class String(val value: kotlin.String) : Value()

    @Serializable(with = ValuePolySerializer.ArraySerializer::class)
    data class Array(val value: List<Value>) : Value()

    @Serializable(with = ValuePolySerializer.ObjectSerializer::class)
    data class Object(val value: Map<kotlin.String, Value>) : Value()

    companion object
}
