/*
 * Each test lowers generated types through their FfiConverter objects and lifts them back,
 * expecting an equal value. The cases are a record holding an enum with data, a two-variant union,
 * optionals, sequences and maps. One test builds a serialized error by hand and sends it through
 * uniffiRustCallWithError, expecting ApiExceptionErrorHandler to rebuild the nested variant.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.RustBufferStruct
import uniffi.runtime.UNIFFI_CALL_ERROR
import uniffi.runtime.uniffiRustCallWithError
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlin.test.assertNull

/**
 * The converters as the core drives them: what one side writes, the other reads back whole.
 */
class WalletConvertersTest {
    @Test
    fun aRecordWithAnEnumWithDataSurvivesTheBoundary() {
        val chain = listOf(byteArrayOf(1, 2, 3), byteArrayOf())
        val info = AgentInfo(AgentType.Verifier(chain), "Verifier AG", "verifier.example", "anchor", true, false)
        val back = FfiConverterTypeAgentInfo.lift(FfiConverterTypeAgentInfo.lower(info))
        // The trust chain holds ByteArrays, which compare by identity, so the lifted type is
        // copied in before comparing the other fields. The chain is then checked by size and
        // content.
        assertEquals(info.copy(type = back.type), back)
        val verifier = assertIs<AgentType.Verifier>(back.type)
        assertEquals(2, verifier.trustChain.size)
        assertContentEquals(chain[0], verifier.trustChain[0])

        for (value in listOf(StringOrInt.String("six"), StringOrInt.Int(6u))) {
            assertEquals(value, FfiConverterTypeStringOrInt.lift(FfiConverterTypeStringOrInt.lower(value)))
        }
    }

    @Test
    fun optionalsSequencesAndMapsKeepTheirShape() {
        val code = TransactionCode(InputMode.Numeric, 6u, null)
        assertEquals(code, FfiConverterOptionalTypeTransactionCode.lift(FfiConverterOptionalTypeTransactionCode.lower(code)))
        assertNull(FfiConverterOptionalTypeTransactionCode.lift(FfiConverterOptionalTypeTransactionCode.lower(null)))
        // An absent value takes a single byte, just the presence flag.
        assertEquals(1UL, FfiConverterOptionalTypeTransactionCode.allocationSize(null))

        // An empty string and multi-byte characters must both survive.
        val names = listOf("pid", "", "mDL ✓")
        assertEquals(names, FfiConverterSequenceString.lift(FfiConverterSequenceString.lower(names)))
        val claims = mapOf("given_name" to "Erika", "family_name" to "Mustermann")
        assertEquals(claims, FfiConverterMapStringString.lift(FfiConverterMapStringString.lower(claims)))
    }

    @Test
    fun anErrorBufferIsLiftedToItsVariantWithItsFields() {
        // ApiException tag 4 (Backup), BackupException tag 6 (RestoreFailed), then the message.
        val message = "share 2 of 3 is corrupt".toByteArray()
        // Three Int fields take 12 bytes before the message: 12 plus 23 message bytes gives 35.
        val bytes = ByteBuffer.allocate(12 + message.size).putInt(4).putInt(6).putInt(message.size).put(message).array()
        val error = assertFailsWith<ApiException.Backup> {
            uniffiRustCallWithError(ApiExceptionErrorHandler) { status ->
                status.code = UNIFFI_CALL_ERROR
                // The buffer is allocated at the exact size and filled before the error code sends
                // it to the handler.
                status.errorBuf = RustBufferStruct.alloc(bytes.size.toULong()).also { it.data!!.write(0, bytes, 0, bytes.size) }
            }
        }
        val cause = assertIs<BackupException.RestoreFailed>(error.v1)
        assertEquals("share 2 of 3 is corrupt", cause.message)
    }
}
