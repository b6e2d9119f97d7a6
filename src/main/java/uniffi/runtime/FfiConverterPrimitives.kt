/*
 * Converts booleans, unsigned integers, strings, byte arrays and instants between Kotlin and the
 * native side. Unsigned integers lower to the signed type of the same width by keeping the bits,
 * and are read and written in whatever byte order the buffer is set to. A string lowered alone
 * fills a RustBuffer with bare UTF-8 bytes, but inside a serialized buffer strings and byte arrays
 * carry a 4-byte length first. Byte arrays and timestamps use the RustBuffer base, so their lift
 * frees the buffer and rejects leftover bytes.
 */
package uniffi.runtime

import kotlin.time.Instant

object FfiConverterBoolean : FfiConverter<Boolean, Byte> {
    /**
     * Any nonzero byte lifts to true, not only 1.
     */
    override fun lift(value: Byte): Boolean = value.toInt() != 0
    override fun lower(value: Boolean): Byte = if (value) 1.toByte() else 0.toByte()
    override fun read(buf: ByteBuffer): Boolean = lift(buf.get())
    override fun allocationSize(value: Boolean) = 1UL
    override fun write(value: Boolean, buf: ByteBuffer) {
        buf.put(lower(value))
    }
}

object FfiConverterUShort : FfiConverter<UShort, Short> {
    /**
     * The bits are kept: 65535u lowers to -1 and -1 lifts back to 65535u.
     */
    override fun lift(value: Short): UShort = value.toUShort()
    override fun lower(value: UShort): Short = value.toShort()
    override fun read(buf: ByteBuffer): UShort = lift(buf.getShort())
    override fun allocationSize(value: UShort) = 2UL
    override fun write(value: UShort, buf: ByteBuffer) {
        buf.putShort(lower(value))
    }
}

object FfiConverterUInt : FfiConverter<UInt, Int> {
    override fun lift(value: Int): UInt = value.toUInt()
    override fun lower(value: UInt): Int = value.toInt()
    override fun read(buf: ByteBuffer): UInt = lift(buf.getInt())
    override fun allocationSize(value: UInt) = 4UL
    override fun write(value: UInt, buf: ByteBuffer) {
        buf.putInt(lower(value))
    }
}

object FfiConverterULong : FfiConverter<ULong, Long> {
    /**
     * ULong.MAX_VALUE lowers to -1L; values above Long.MAX_VALUE become negative on the native
     * side's signed view.
     */
    override fun lift(value: Long): ULong = value.toULong()
    override fun lower(value: ULong): Long = value.toLong()
    override fun read(buf: ByteBuffer): ULong = lift(buf.getLong())
    override fun allocationSize(value: ULong) = 8UL
    override fun write(value: ULong, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}

/**
 * UTF-8 text. Lowered alone it fills the whole buffer; inside a record it is a 4-byte length
 * followed by the bytes.
 */
object FfiConverterString : FfiConverter<String, RustBufferStruct.ByValue> {
    override fun lift(value: RustBufferStruct.ByValue): String {
        try {
            // A null data pointer, which alloc gives for size 0, lifts to the empty string.
            val bytes = value.data?.getByteArray(0, value.len.toInt()) ?: ByteArray(0)
            return bytes.toString(Charsets.UTF_8)
        } finally {
            // The buffer is freed even when decoding throws, so the caller must not use it
            // afterwards.
            RustBufferStruct.free(value)
        }
    }

    override fun lower(value: String): RustBufferStruct.ByValue {
        val bytes = value.toByteArray(Charsets.UTF_8)
        // No length prefix here, unlike write: "é" gives a 2-byte buffer with len 2.
        val rbuf = RustBufferStruct.alloc(bytes.size.toULong())
        rbuf.data?.write(0, bytes, 0, bytes.size)
        return rbuf
    }

    override fun read(buf: ByteBuffer): String {
        val bytes = ByteArray(buf.getInt())
        buf.get(bytes)
        return bytes.toString(Charsets.UTF_8)
    }

    /**
     * Counts UTF-8 bytes, not characters: "é" needs 4 + 2 = 6.
     */
    override fun allocationSize(value: String): ULong = 4UL + value.toByteArray(Charsets.UTF_8).size.toULong()

    override fun write(value: String, buf: ByteBuffer) {
        val bytes = value.toByteArray(Charsets.UTF_8)
        buf.putInt(bytes.size)
        buf.put(bytes)
    }
}

object FfiConverterByteArray : FfiConverterRustBuffer<ByteArray> {
    override fun read(buf: ByteBuffer): ByteArray {
        // Same length-then-bytes layout as a string inside a buffer.
        val bytes = ByteArray(buf.getInt())
        buf.get(bytes)
        return bytes
    }

    override fun allocationSize(value: ByteArray): ULong = 4UL + value.size.toULong()

    override fun write(value: ByteArray, buf: ByteBuffer) {
        buf.putInt(value.size)
        buf.put(value)
    }
}

/**
 * A point in time as signed whole seconds from the Unix epoch and a count of nanoseconds that is
 * never negative: the nanoseconds add to the seconds' magnitude, so 1.5 s before the epoch is
 * (-1, 500000000).
 */
object FfiConverterTimestamp : FfiConverterRustBuffer<Instant> {
    override fun read(buf: ByteBuffer): Instant {
        val seconds = buf.getLong()
        val nanoseconds = buf.getInt()
        // A negative count would break the rule that nanoseconds only add to the seconds'
        // magnitude.
        if (nanoseconds < 0) {
            throw IllegalArgumentException("Instant nanoseconds exceed minimum or maximum supported by uniffi")
        }
        return if (seconds >= 0) {
            Instant.fromEpochSeconds(seconds, nanoseconds)
        } else {
            // For negative seconds the nanoseconds move further from the epoch: (-1, 500000000)
            // gives -1 s minus 0.5 s, which is -1.5 s.
            Instant.fromEpochSeconds(seconds, -nanoseconds)
        }
    }

    /**
     * 8 bytes of seconds plus 4 of nanoseconds.
     */
    override fun allocationSize(value: Instant) = 12UL

    override fun write(value: Instant, buf: ByteBuffer) {
        // Whole negative seconds such as -2.0 s have 0 nanoseconds and are written unchanged.
        if (value.epochSeconds >= 0 || value.nanosecondsOfSecond == 0) {
            buf.putLong(value.epochSeconds)
            buf.putInt(value.nanosecondsOfSecond)
        } else {
            // Instant keeps nanoseconds non-negative and floors the seconds, so -1.5 s is (-2,
            // 500000000); this writes -2 + 1 = -1 and 1000000000 - 500000000 = 500000000.
            buf.putLong(value.epochSeconds + 1)
            buf.putInt(1_000_000_000 - value.nanosecondsOfSecond)
        }
    }
}
