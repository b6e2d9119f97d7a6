package uniffi.kapun_util_rust

import kotlinx.serialization.json.Json
import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString
import uniffi.runtime.RustBufferStruct

/**
 * A Value crosses as its JSON text, exactly as a String does: bare bytes when passed alone, a
 * length-prefixed string inside a buffer.
 */
public object FfiConverterTypeValue: FfiConverterRustBuffer<Value> {
    override fun lift(value: RustBufferStruct.ByValue): Value =
        Json.decodeFromString(ValuePolySerializer, FfiConverterString.lift(value))

    override fun lower(value: Value): RustBufferStruct.ByValue =
        FfiConverterString.lower(Json.encodeToString(ValuePolySerializer, value))

    override fun read(buf: ByteBuffer): Value =
        Json.decodeFromString(ValuePolySerializer, FfiConverterString.read(buf))

    override fun allocationSize(value: Value): ULong =
        FfiConverterString.allocationSize(Json.encodeToString(ValuePolySerializer, value))

    override fun write(value: Value, buf: ByteBuffer) {
        FfiConverterString.write(Json.encodeToString(ValuePolySerializer, value), buf)
    }
}
