/*
 * Serializes an AgentInfo record field by field: the agent type, then name, domain and trust
 * anchor as strings, then the valid and trusted flags. read, allocationSize and write visit the
 * fields in the same order. read passes them positionally to the AgentInfo constructor, so that
 * order must match both the constructor parameters and the layout on the other side.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterBoolean
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

public object FfiConverterTypeAgentInfo: FfiConverterRustBuffer<AgentInfo> {
    override fun read(buf: ByteBuffer): AgentInfo {
        return AgentInfo(
            FfiConverterTypeAgentType.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * Sums each field's own size, so the total grows with the lengths of the three strings.
     */
    override fun allocationSize(value: AgentInfo) = (
            FfiConverterTypeAgentType.allocationSize(value.`type`) +
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterString.allocationSize(value.`domain`) +
            FfiConverterString.allocationSize(value.`trustAnchor`) +
            FfiConverterBoolean.allocationSize(value.`valid`) +
            FfiConverterBoolean.allocationSize(value.`trusted`)
    )

    /**
     * A different order here would make read hand values to the wrong parameters. For example,
     * swapping valid and trusted would silently exchange the two flags.
     */
    override fun write(value: AgentInfo, buf: ByteBuffer) {
        FfiConverterTypeAgentType.write(value.`type`, buf)
        FfiConverterString.write(value.`name`, buf)
        FfiConverterString.write(value.`domain`, buf)
        FfiConverterString.write(value.`trustAnchor`, buf)
        FfiConverterBoolean.write(value.`valid`, buf)
        FfiConverterBoolean.write(value.`trusted`, buf)
    }
}
