/*
 * Moves a PreAuthorizedCode as a required string followed by txCode and authorizationServer
 * through optional converters, in that order for read, allocationSize and write.
 */
package uniffi.kapun_wallet_rust

import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

public object FfiConverterTypePreAuthorizedCode: FfiConverterRustBuffer<PreAuthorizedCode> {
    override fun read(buf: ByteBuffer): PreAuthorizedCode {
        // The arguments are positional, so the constructor must take preAuthorizedCode, txCode and
        // authorizationServer in exactly this order.
        return PreAuthorizedCode(
            FfiConverterString.read(buf),
            FfiConverterOptionalTypeTransactionCode.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * Only the first term has no presence tag around it; the other two sizes come from their
     * optional converters, whatever those report for null.
     */
    override fun allocationSize(value: PreAuthorizedCode) = (
            FfiConverterString.allocationSize(value.preAuthorizedCode)
            + FfiConverterOptionalTypeTransactionCode.allocationSize(value.txCode)
            + FfiConverterOptionalString.allocationSize(value.authorizationServer)
    )

    override fun write(value: PreAuthorizedCode, buf: ByteBuffer) {
        FfiConverterString.write(value.preAuthorizedCode, buf)
        FfiConverterOptionalTypeTransactionCode.write(value.txCode, buf)
        FfiConverterOptionalString.write(value.authorizationServer, buf)
    }
}
