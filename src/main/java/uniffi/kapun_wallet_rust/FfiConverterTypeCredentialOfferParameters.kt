/*
 * Converts CredentialOfferParameters to and from a byte buffer by handing each of its three
 * fields, in a fixed order, to that field's own converter. read, write and allocationSize must
 * list the same fields in the same order, and allocationSize sums the field sizes so a buffer can
 * be sized before write.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

public object FfiConverterTypeCredentialOfferParameters : FfiConverterRustBuffer<CredentialOfferParameters> {
    override fun read(buf: ByteBuffer): CredentialOfferParameters {
        // The record has no variant tag or prefix of its own, so fields are read purely by
        // position and must match the order used in write.
        return CredentialOfferParameters(
            FfiConverterString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterOptionalTypeGrants.read(buf),
        )
    }

    override fun allocationSize(value: CredentialOfferParameters): ULong = (
            FfiConverterString.allocationSize(value.`credentialIssuer`)
            + FfiConverterSequenceString.allocationSize(value.`credentialConfigurationIds`)
            + FfiConverterOptionalTypeGrants.allocationSize(value.`grants`)
    )

    override fun write(value: CredentialOfferParameters, buf: ByteBuffer) {
            FfiConverterString.write(value.`credentialIssuer`, buf)
            FfiConverterSequenceString.write(value.`credentialConfigurationIds`, buf)
            FfiConverterOptionalTypeGrants.write(value.`grants`, buf)
    }
}
