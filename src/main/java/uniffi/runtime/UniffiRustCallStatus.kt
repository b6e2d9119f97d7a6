package uniffi.runtime

import com.sun.jna.Structure

/**
 * Filled in by the native side on every synchronous call: code 0 is success, 1 a declared error
 * whose serialized value is in [errorBuf], 2 a panic whose message, if any, is in [errorBuf].
 */
@Structure.FieldOrder("code", "errorBuf")
open class UniffiRustCallStatusStruct : Structure() {
    @JvmField var code: Byte = UNIFFI_CALL_SUCCESS
    @JvmField var errorBuf: RustBufferStruct.ByValue = RustBufferStruct.ByValue()

    class ByValue : UniffiRustCallStatusStruct(), Structure.ByValue
    class ByReference : UniffiRustCallStatusStruct(), Structure.ByReference

    internal fun isSuccess() = code == UNIFFI_CALL_SUCCESS
    internal fun isError() = code == UNIFFI_CALL_ERROR
    internal fun isPanic() = code == UNIFFI_CALL_UNEXPECTED_ERROR
}

internal const val UNIFFI_CALL_SUCCESS: Byte = 0
internal const val UNIFFI_CALL_ERROR: Byte = 1
internal const val UNIFFI_CALL_UNEXPECTED_ERROR: Byte = 2

/**
 * Raised for a native panic, or for a status that no declared error type explains.
 */
class InternalException(message: String) : kotlin.Exception(message)

/**
 * Turns the error buffer of a call that failed with a declared error into that error's exception.
 */
interface UniffiRustCallStatusErrorHandler<E> {
    fun lift(errorBuf: RustBufferStruct.ByValue): E
}

/**
 * For calls that declare no error type: a declared error from such a call is itself unexpected.
 */
object UniffiNullRustCallStatusErrorHandler : UniffiRustCallStatusErrorHandler<InternalException> {
    override fun lift(errorBuf: RustBufferStruct.ByValue): InternalException {
        RustBufferStruct.free(errorBuf)
        return InternalException("Unexpected CALL_ERROR")
    }
}

object UniffiRustCallStatusHelper

/**
 * Runs [block] with a fresh status, which the block's native call fills in.
 */
fun <U> UniffiRustCallStatusHelper.withReference(block: (UniffiRustCallStatusStruct.ByReference) -> U): U =
    block(UniffiRustCallStatusStruct.ByReference())

/**
 * Throws what the status reports: the handler's exception for a declared error, an
 * [InternalException] for a panic or an unknown code. JNA has already read the status back from
 * native memory when the call returned.
 */
fun <E : Throwable> uniffiCheckCallStatus(
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
    status: UniffiRustCallStatusStruct.ByReference,
) {
    when {
        status.isSuccess() -> return
        status.isError() -> throw errorHandler.lift(status.errorBuf)
        status.isPanic() -> {
            if (status.errorBuf.len > 0) {
                throw InternalException(FfiConverterString.lift(status.errorBuf))
            }
            throw InternalException("Rust panic")
        }
        else -> throw InternalException("Unknown rust call status: ${status.code}")
    }
}

fun <U, E : Throwable> uniffiRustCallWithError(
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
    callback: (UniffiRustCallStatusStruct.ByReference) -> U,
): U = UniffiRustCallStatusHelper.withReference { status ->
    val returnValue = callback(status)
    uniffiCheckCallStatus(errorHandler, status)
    returnValue
}

fun <U> uniffiRustCall(callback: (UniffiRustCallStatusStruct.ByReference) -> U): U =
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler, callback)
