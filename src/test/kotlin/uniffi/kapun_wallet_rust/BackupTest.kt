/*
 * Tests the backup functions of the native core bindings. One part splits a file into shares and
 * joins them back. Another writes a FrostBackup to text and reads it again, including the error
 * messages for bad shares and unreadable text. The last part runs a Backuper through email
 * verification, token reuse, and storing, reading and deleting a blob.
 */
package uniffi.kapun_wallet_rust

import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * Backups through the stand-in core: file shares, FrostBackup text, and the in-memory backup server.
 */
class BackupTest {
    /**
     * A 100-byte file, so every share below is 104 bytes long.
     */
    private val file = ByteArray(100) { (it * 7 + 3).toByte() }
    private val frost = FrostBackup(
        listOf(Split(byteArrayOf(1), byteArrayOf(10, 11)), Split(byteArrayOf(2), byteArrayOf(20, 21, 22))),
        PassphraseSplit(byteArrayOf(3), byteArrayOf(30, 31, 32, 33)),
        byteArrayOf(40, 41, 42),
    )

    @Test
    fun sharesOfAFileJoinBackToItAndFrostBackupsSurviveTheirText() {
        // Each share is 4 bytes longer than the file, and no share's tail after those 4 bytes is
        // the file itself. Joining the shares in reverse order shows that order does not matter.
        val shares = createBackup(file, 3u, frost).shares
        assertEquals(3, shares.size)
        assertTrue(shares.all { it.size == file.size + 4 })
        assertFalse(shares.any { it.copyOfRange(4, it.size).contentEquals(file) })
        assertContentEquals(file, reconstruct(shares.reversed()))
        assertContentEquals(file, reconstruct(createBackup(file, 1u, null).shares))

        val text = serializeFrostBackup(frost)!!
        // Surrounding whitespace in the text is accepted.
        val back = deserializeFrostBackup(" $text\n")!!
        // package is a Kotlin keyword, hence the backticks.
        assertEquals(listOf(20, 21, 22), back.splits[1].`package`.map { it.toInt() })
        assertContentEquals(frost.passphraseSplit.encryptedPackage, back.passphraseSplit.encryptedPackage)
        // Writing the read-back value gives the same text, so the round trip is stable.
        assertEquals(text, serializeFrostBackup(back))
    }

    @Test
    fun badSharesAndTextSayWhatIsWrong() {
        val shares = createBackup(file, 3u, null).shares
        fun restoreFailure(shares: List<ByteArray>) = assertFailsWith<BackupException.RestoreFailed> { reconstruct(shares) }.message
        assertEquals("no shares given", restoreFailure(emptyList()))
        assertEquals("2 shares given but the backup has 3", restoreFailure(shares.drop(1)))
        // A share of a 4-byte file has 8 bytes, which does not match the 104 bytes of share 0.
        assertEquals("share 2 has 8 bytes but share 0 has 104", restoreFailure(shares.take(2) + createBackup(file.copyOf(4), 3u, null).shares[2]))
        assertEquals("share index 0 is given twice", restoreFailure(listOf(shares[0], shares[0], shares[2])))
        // Zero shares is rejected at creation with SplitFileFailed.
        assertIs<BackupException.SplitFileFailed>(runCatching { createBackup(file, 0u, null) }.exceptionOrNull())

        assertNull(deserializeFrostBackup("not json"))
        // Renaming one key in otherwise valid text makes reading give null.
        assertNull(deserializeFrostBackup(serializeFrostBackup(frost)!!.replace("\"pub_key_package\"", "\"other\"")))
    }

    @Test
    fun theBackupServerKeepsBlobsForVerifiedUsers() = runBlocking {
        val settings = OidcSettings("app://callback", "wallet", null)
        val backuper = Backuper(settings, "https://backup.example", "ana@example.org")
        // getToken throws TokenException before the account is verified.
        assertIs<BackendException.TokenException>(runCatching { backuper.getToken() }.exceptionOrNull())
        // Without the token of the account's verification, the server answers no blob request.
        assertEquals(401, apiError { backuper.getBackup() }.status.toInt())
        assertEquals(401, apiError { backuper.createBackup("blob-0") }.status.toInt())

        backuper.verifyUserStart()
        // A wrong code is refused with 401. The code from codeFor completes verification and
        // yields a token.
        assertEquals(401, apiError { backuper.verifyUserFinalize("000000x") }.status.toInt())
        backuper.verifyUserFinalize(codeFor("ana@example.org"))
        val token = backuper.getToken()
        backuper.createBackup("blob-1")

        // withToken builds a client from a saved token. A forged token is refused, while the real
        // token reads the blob and is returned unchanged by getToken.
        val forged = Backuper.withToken("forged-token", settings, "https://backup.example", "ana@example.org")
        assertEquals(401, apiError { forged.deleteBackup() }.status.toInt())
        val again = Backuper.withToken(token, settings, "https://backup.example", "ana@example.org")
        assertEquals("blob-1", again.getBackup())
        assertEquals(token, again.getToken())
        again.deleteBackup()
        // After the delete, the original client's read fails with a detail naming the account and
        // server.
        assertEquals("no backup for ana@example.org at https://backup.example", apiError { backuper.getBackup() }.detail)

        val other = Backuper(settings, "https://backup.example", "bo@example.org")
        other.verifyUserStart()
        other.verifyUserFinalize(codeFor("bo@example.org"))
        // A second account gets its own token.
        assertNotEquals(token, other.getToken())
    }

    /**
     * Unwraps the two exception layers to reach the server's error, with its status and detail.
     */
    private suspend fun apiError(call: suspend () -> Unit): BackupApiError {
        val error = assertFailsWith<ApiException.Backend> { call() }
        return assertIs<BackendException.BackupApiException>(error.v1).v1
    }

    /** The code the server mails: FNV-1a of the email, six digits. */
    private fun codeFor(email: String): String {
        var h = 0x811c9dc5u
        // Each byte is XORed in and then multiplied, and UInt arithmetic wraps modulo 2^32.
        for (b in email.encodeToByteArray()) h = (h xor b.toUByte().toUInt()) * 16777619u
        // The remainder lies from 0 to 999999 and is zero-padded to six digits, so 42 becomes
        // 000042.
        return "%06d".format((h % 1000000u).toInt())
    }
}
