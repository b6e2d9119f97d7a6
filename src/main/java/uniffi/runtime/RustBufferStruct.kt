package uniffi.runtime

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.Structure

/**
 * The converters of every component read and write through this one buffer type.
 */
typealias ByteBuffer = java.nio.ByteBuffer

/**
 * A byte buffer whose memory crosses the boundary. Its data lives on the C heap (malloc/free),
 * which is also where the native core's rustbuffer functions allocate, so a buffer handed over
 * is released by the side that receives it, whichever side made it.
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBufferStruct : Structure() {
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue : RustBufferStruct(), Structure.ByValue
    class ByReference : RustBufferStruct(), Structure.ByReference

    internal fun asByteBuffer(): ByteBuffer? =
        data?.getByteBuffer(0, len)?.order(java.nio.ByteOrder.BIG_ENDIAN)

    internal companion object {
        /** A new buffer of [size] bytes; the caller owns it until it is handed over or freed. */
        fun alloc(size: ULong): ByValue {
            require(size <= Int.MAX_VALUE.toULong()) { "RustBuffer of $size bytes is too large" }
            return ByValue().apply {
                capacity = size.toLong()
                len = size.toLong()
                data = if (size == 0UL) null else Pointer(Native.malloc(size.toLong()))
            }
        }

        /** Releases a buffer that this side owns. */
        fun free(buf: ByValue) {
            buf.data?.let { Native.free(Pointer.nativeValue(it)) }
        }
    }
}

/**
 * Copies [other] into this struct and writes it to native memory, as an out-parameter that the
 * native side reads after a callback returns. Ownership of the data passes with it.
 */
fun RustBufferStruct.setValue(other: RustBufferStruct) {
    capacity = other.capacity
    len = other.len
    data = other.data
    write()
}

/**
 * Bytes that the native side only borrows for the length of one call.
 */
@Structure.FieldOrder("len", "data")
open class ForeignBytesStruct : Structure() {
    @JvmField var len: Int = 0
    @JvmField var data: Pointer? = null

    class ByValue : ForeignBytesStruct(), Structure.ByValue
}
