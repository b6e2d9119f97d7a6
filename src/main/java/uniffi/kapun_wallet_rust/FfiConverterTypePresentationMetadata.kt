/*
 * Serializes PresentationMetadata as three consecutive fields: the authorization request value,
 * the agent info, then the original JWT string. Each field is handled by its own converter, and
 * read, write and allocationSize share that one order, so reordering any of them breaks the byte
 * layout.
 */
package uniffi.kapun_wallet_rust

import uniffi.kapun_util_rust.FfiConverterTypeValue
import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

public object FfiConverterTypePresentationMetadata: FfiConverterRustBuffer<PresentationMetadata> {
    override fun read(buf: ByteBuffer): PresentationMetadata {
        return PresentationMetadata(
            FfiConverterTypeValue.read(buf),
            FfiConverterTypeAgentInfo.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * The total byte count write will emit, which is the three field sizes added together.
     */
    override fun allocationSize(value: PresentationMetadata) = (
            FfiConverterTypeValue.allocationSize(value.`authorizationRequest`) +
            FfiConverterTypeAgentInfo.allocationSize(value.`agentInfo`) +
            FfiConverterString.allocationSize(value.`originalJwt`)
    )

    override fun write(value: PresentationMetadata, buf: ByteBuffer) {
        FfiConverterTypeValue.write(value.`authorizationRequest`, buf)
        FfiConverterTypeAgentInfo.write(value.`agentInfo`, buf)
        FfiConverterString.write(value.`originalJwt`, buf)
    }
}
