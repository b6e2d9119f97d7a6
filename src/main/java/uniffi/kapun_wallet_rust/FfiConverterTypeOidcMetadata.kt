/*
 * Moves OidcMetadata as credentialIssuerMetadata, encoded by the Value converter from the
 * kapun_util_rust package, followed by authorizationServerMetadata, with nothing between the two.
 */
package uniffi.kapun_wallet_rust

import uniffi.kapun_util_rust.FfiConverterTypeValue
import uniffi.runtime.ByteBuffer
import uniffi.runtime.FfiConverterRustBuffer

public object FfiConverterTypeOidcMetadata: FfiConverterRustBuffer<OidcMetadata> {
    override fun read(buf: ByteBuffer): OidcMetadata {
        // The first field is read by another package's converter, so any change to its layout
        // shifts where the second field starts.
        return OidcMetadata(
            FfiConverterTypeValue.read(buf),
            FfiConverterTypeAuthorizationServerMetadata.read(buf),
        )
    }

    override fun allocationSize(value: OidcMetadata) = (
            FfiConverterTypeValue.allocationSize(value.credentialIssuerMetadata)
            + FfiConverterTypeAuthorizationServerMetadata.allocationSize(value.authorizationServerMetadata)
    )

    override fun write(value: OidcMetadata, buf: ByteBuffer) {
        FfiConverterTypeValue.write(value.credentialIssuerMetadata, buf)
        FfiConverterTypeAuthorizationServerMetadata.write(value.authorizationServerMetadata, buf)
    }
}
