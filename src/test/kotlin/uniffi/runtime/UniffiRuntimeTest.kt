/*
 * Checks the runtime directly, without native code. Strings and byte arrays round-trip through a
 * RustBuffer, and timestamps are written as seconds plus nanoseconds. Unsigned numbers keep their
 * full range and lower to signed bit patterns. uniffiRustCall and uniffiRustCallWithError turn a
 * status code into a result or an exception. Each call lambda sets the status itself, so each
 * branch is driven directly.
 */
package uniffi.runtime

import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.time.Instant

class UniffiRuntimeTest {
    private class DeclaredException(message: String) : Exception(message)

    /**
     * The smallest handler: it lifts the whole error buffer as one string, so the message shows
     * what reached it.
     */
    private object DeclaredErrorHandler : UniffiRustCallStatusErrorHandler<DeclaredException> {
        override fun lift(errorBuf: RustBufferStruct.ByValue) = DeclaredException(FfiConverterString.lift(errorBuf))
    }

    @Test
    fun stringsAndByteArraysSurviveLoweringAndLifting() {
        val text = "Grüezi, wallet ✓"
        val lowered = FfiConverterString.lower(text)
        // len counts UTF-8 bytes, not characters: 16 characters, with ü taking 2 bytes and ✓
        // taking 3, give 19.
        assertEquals(text.toByteArray().size.toLong(), lowered.len)
        assertEquals(text, FfiConverterString.lift(lowered))
        assertEquals("", FfiConverterString.lift(FfiConverterString.lower("")))

        // Covers zero, -1 and both signed extremes.
        val bytes = byteArrayOf(0, -1, 127, -128, 42)
        assertContentEquals(bytes, FfiConverterByteArray.lift(FfiConverterByteArray.lower(bytes)))
        assertContentEquals(ByteArray(0), FfiConverterByteArray.lift(FfiConverterByteArray.lower(ByteArray(0))))
    }

    @Test
    fun timestampsKeepTheirInstantOnBothSidesOfTheEpoch() {
        // The three cases are one after the epoch with nanoseconds, the epoch itself, and one
        // before it.
        for (instant in listOf(
            Instant.fromEpochSeconds(1_700_000_000, 123_456_789),
            Instant.fromEpochSeconds(0, 0),
            Instant.fromEpochSeconds(-2, 500_000_000),
        )) {
            assertEquals(instant, FfiConverterTimestamp.lift(FfiConverterTimestamp.lower(instant)))
        }
        // Before the epoch the nanoseconds add to the magnitude of the seconds: -1.5 s is (-1, 0.5 s).
        val buf = ByteBuffer.allocate(12)
        FfiConverterTimestamp.write(Instant.fromEpochSeconds(-2, 500_000_000), buf)
        // Flip rewinds to position 0 so the reads start at the first written field.
        buf.flip()
        assertEquals(-1L, buf.getLong())
        assertEquals(500_000_000, buf.getInt())
    }

    @Test
    fun unsignedNumbersUseTheirFullRange() {
        // 2 + 4 + 8 bytes for the three maximum values.
        val buf = ByteBuffer.allocate(14)
        FfiConverterUShort.write(UShort.MAX_VALUE, buf)
        FfiConverterUInt.write(UInt.MAX_VALUE, buf)
        FfiConverterULong.write(ULong.MAX_VALUE, buf)
        buf.flip()
        assertEquals(UShort.MAX_VALUE, FfiConverterUShort.read(buf))
        assertEquals(UInt.MAX_VALUE, FfiConverterUInt.read(buf))
        assertEquals(ULong.MAX_VALUE, FfiConverterULong.read(buf))
        // Lowering keeps the bits, so UInt.MAX_VALUE becomes -1 as an Int.
        assertEquals(-1, FfiConverterUInt.lower(UInt.MAX_VALUE))
        // 4_000_000_000 exceeds Int.MAX_VALUE, so toInt yields a negative Int; lift restores the
        // unsigned value.
        assertEquals(4_000_000_000u, FfiConverterUInt.lift(4_000_000_000u.toInt()))
    }

    @Test
    fun errorStatusBecomesTheHandlersException() {
        val error = assertFailsWith<DeclaredException> {
            uniffiRustCallWithError(DeclaredErrorHandler) { status ->
                status.code = UNIFFI_CALL_ERROR
                status.errorBuf = FfiConverterString.lower("invalid share")
            }
        }
        assertEquals("invalid share", error.message)
        // A call that declares no error type reports a declared error as unexpected.
        assertFailsWith<InternalException> {
            uniffiRustCall { status -> status.code = UNIFFI_CALL_ERROR }
        }
        // With the status left untouched, the lambda's value is returned as is.
        assertEquals(7, uniffiRustCallWithError(DeclaredErrorHandler) { 7 })
    }

    @Test
    fun panicStatusBecomesAnInternalException() {
        val panic = assertFailsWith<InternalException> {
            uniffiRustCallWithError(DeclaredErrorHandler) { status ->
                status.code = UNIFFI_CALL_UNEXPECTED_ERROR
                status.errorBuf = FfiConverterString.lower("index out of bounds")
            }
        }
        assertEquals("index out of bounds", panic.message)
        // Without an error buffer the message falls back to "Rust panic".
        assertEquals("Rust panic", assertFailsWith<InternalException> {
            uniffiRustCall { status -> status.code = UNIFFI_CALL_UNEXPECTED_ERROR }
        }.message)
    }
}
