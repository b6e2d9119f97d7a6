/*
 * Moves a KeySet into and out of a RustBuffer byte stream by handing its only field, keys, to the
 * sequence converter, so a KeySet is encoded exactly as that sequence.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeKeySet: FfiConverterRustBuffer<KeySet> {
    override fun read(buf: ByteBuffer): KeySet {
        return KeySet(
            keys = FfiConverterSequenceTypeValue.read(buf),
        )
    }

    override fun allocationSize(value: KeySet): ULong = (
            FfiConverterSequenceTypeValue.allocationSize(value.keys)
    )

    override fun write(value: KeySet, buf: ByteBuffer) {
            FfiConverterSequenceTypeValue.write(value.keys, buf)
    }
}
