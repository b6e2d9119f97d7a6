/*
 * Passes a PresentationProcess across the boundary as a single Long handle rather than by its
 * fields. lower and write hand over the handle returned by uniffiCloneHandle, while lift and read
 * wrap a received handle in a new PresentationProcess.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverter

public object FfiConverterTypePresentationProcess: FfiConverter<PresentationProcess, Long> {
    override fun lower(value: PresentationProcess): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): PresentationProcess {
        return PresentationProcess(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): PresentationProcess {
        return lift(buf.getLong())
    }

    /**
     * A handle is one Long, so it always takes 8 bytes.
     */
    override fun allocationSize(value: PresentationProcess) = 8UL

    override fun write(value: PresentationProcess, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
