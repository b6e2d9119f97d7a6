/*
 * Declares suspending backup calls that pass the backup as a string blob. Verifying the user takes
 * a start call and then a finalize call with a code.
 */
package uniffi.kapun_wallet_rust

public interface BackuperInterface {

    @Throws(ApiException::class) suspend fun createBackup(blob: kotlin.String)

    @Throws(ApiException::class) suspend fun deleteBackup()

    @Throws(ApiException::class) suspend fun getBackup(): kotlin.String

    // Unlike its siblings, this one fails with BackendException.
    @Throws(BackendException::class) suspend fun getToken(): kotlin.String

    @Throws(ApiException::class) suspend fun verifyUserFinalize(verificationCode: kotlin.String)

    @Throws(ApiException::class) suspend fun verifyUserStart()

    companion object
}
