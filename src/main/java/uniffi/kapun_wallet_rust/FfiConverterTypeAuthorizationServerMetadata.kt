/*
 * Moves AuthorizationServerMetadata, a record of 28 fields, across the UniFFI boundary as bytes.
 * write puts the fields into the buffer one after another with no tags or names. read takes them
 * back in the same sequence and passes them by position to the constructor, so the three methods
 * and the Rust side must all keep one field order. allocationSize adds up each field's own size so
 * the buffer can be sized before write runs. Only issuer, requirePushedAuthorizationRequests and
 * firstPartyUsage are non-optional; every other field may be absent.
 */
package uniffi.kapun_wallet_rust

import java.nio.ByteBuffer

import uniffi.runtime.FfiConverterBoolean
import uniffi.runtime.FfiConverterRustBuffer
import uniffi.runtime.FfiConverterString

public object FfiConverterTypeAuthorizationServerMetadata: FfiConverterRustBuffer<AuthorizationServerMetadata> {
    /**
     * Each call advances buf's position, so the order of these calls is the field order, and
     * reading one field out of place shifts every later one. For example, if a field before it
     * were dropped, the plain Boolean read 25th would consume a byte that belongs to a
     * neighbouring field.
     */
    override fun read(buf: ByteBuffer): AuthorizationServerMetadata {
        // Arguments are matched to the constructor's parameters by position only, so the nth
        // argument here must be the field written nth in write, such as the 23rd, the optional
        // preAuthorizedGrantAnonymousAccessSupported.
        return AuthorizationServerMetadata(
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalBoolean.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * The total is the sum of each field's size, taken in write order. It must cover every byte
     * that write emits, since the buffer handed to write is sized from this value.
     */
    override fun allocationSize(value: AuthorizationServerMetadata) = (
            FfiConverterString.allocationSize(value.`issuer`) +
            FfiConverterOptionalString.allocationSize(value.`authorizationEndpoint`) +
            FfiConverterOptionalString.allocationSize(value.`tokenEndpoint`) +
            FfiConverterOptionalString.allocationSize(value.`jwksUri`) +
            FfiConverterOptionalString.allocationSize(value.`registrationEndpoint`) +
            FfiConverterOptionalSequenceString.allocationSize(value.`scopesSupported`) +
            FfiConverterOptionalSequenceString.allocationSize(value.`responseTypesSupported`) +
            FfiConverterOptionalSequenceString.allocationSize(value.`responseModesSupported`) +
            FfiConverterOptionalSequenceString.allocationSize(value.`grantTypesSupported`) +
            FfiConverterOptionalSequenceString.allocationSize(value.`tokenEndpointAuthMethodsSupported`) +
            FfiConverterOptionalSequenceString.allocationSize(value.`tokenEndpointAuthSigningAlgValuesSupported`) +
            FfiConverterOptionalString.allocationSize(value.`serviceDocumentation`) +
            FfiConverterOptionalSequenceString.allocationSize(value.`uiLocalesSupported`) +
            FfiConverterOptionalString.allocationSize(value.`opPolicyUri`) +
            FfiConverterOptionalString.allocationSize(value.`opTosUri`) +
            FfiConverterOptionalString.allocationSize(value.`revocationEndpoint`) +
            FfiConverterOptionalSequenceString.allocationSize(value.`revocationEndpointAuthMethodsSupported`) +
            FfiConverterOptionalSequenceString.allocationSize(value.`revocationEndpointAuthSigningAlgValuesSupported`) +
            FfiConverterOptionalString.allocationSize(value.`introspectionEndpoint`) +
            FfiConverterOptionalSequenceString.allocationSize(value.`introspectionEndpointAuthMethodsSupported`) +
            FfiConverterOptionalSequenceString.allocationSize(value.`introspectionEndpointAuthSigningAlgValuesSupported`) +
            FfiConverterOptionalSequenceString.allocationSize(value.`codeChallengeMethodsSupported`) +
            FfiConverterOptionalBoolean.allocationSize(value.`preAuthorizedGrantAnonymousAccessSupported`) +
            FfiConverterOptionalString.allocationSize(value.`pushedAuthorizationRequestEndpoint`) +
            FfiConverterBoolean.allocationSize(value.`requirePushedAuthorizationRequests`) +
            FfiConverterOptionalSequenceString.allocationSize(value.`dpopSigningAlgValuesSupported`) +
            FfiConverterBoolean.allocationSize(value.`firstPartyUsage`) +
            FfiConverterOptionalString.allocationSize(value.`authorizationChallengeEndpoint`)
    )

    /**
     * Writes the 28 fields back to back in the same order that read consumes them. Adding,
     * removing or reordering a line here needs the same change in read, in allocationSize and on
     * the Rust side.
     */
    override fun write(value: AuthorizationServerMetadata, buf: ByteBuffer) {
            // issuer is the only non-optional string and comes first, so a reader always finds a
            // plain string at the start of the record.
            FfiConverterString.write(value.`issuer`, buf)
            FfiConverterOptionalString.write(value.`authorizationEndpoint`, buf)
            FfiConverterOptionalString.write(value.`tokenEndpoint`, buf)
            FfiConverterOptionalString.write(value.`jwksUri`, buf)
            FfiConverterOptionalString.write(value.`registrationEndpoint`, buf)
            FfiConverterOptionalSequenceString.write(value.`scopesSupported`, buf)
            FfiConverterOptionalSequenceString.write(value.`responseTypesSupported`, buf)
            FfiConverterOptionalSequenceString.write(value.`responseModesSupported`, buf)
            FfiConverterOptionalSequenceString.write(value.`grantTypesSupported`, buf)
            FfiConverterOptionalSequenceString.write(value.`tokenEndpointAuthMethodsSupported`, buf)
            FfiConverterOptionalSequenceString.write(value.`tokenEndpointAuthSigningAlgValuesSupported`, buf)
            FfiConverterOptionalString.write(value.`serviceDocumentation`, buf)
            FfiConverterOptionalSequenceString.write(value.`uiLocalesSupported`, buf)
            FfiConverterOptionalString.write(value.`opPolicyUri`, buf)
            FfiConverterOptionalString.write(value.`opTosUri`, buf)
            FfiConverterOptionalString.write(value.`revocationEndpoint`, buf)
            FfiConverterOptionalSequenceString.write(value.`revocationEndpointAuthMethodsSupported`, buf)
            FfiConverterOptionalSequenceString.write(value.`revocationEndpointAuthSigningAlgValuesSupported`, buf)
            FfiConverterOptionalString.write(value.`introspectionEndpoint`, buf)
            FfiConverterOptionalSequenceString.write(value.`introspectionEndpointAuthMethodsSupported`, buf)
            FfiConverterOptionalSequenceString.write(value.`introspectionEndpointAuthSigningAlgValuesSupported`, buf)
            FfiConverterOptionalSequenceString.write(value.`codeChallengeMethodsSupported`, buf)
            // Unlike the two plain Booleans below, this flag is optional, so it can carry absence
            // as well as true or false.
            FfiConverterOptionalBoolean.write(value.`preAuthorizedGrantAnonymousAccessSupported`, buf)
            FfiConverterOptionalString.write(value.`pushedAuthorizationRequestEndpoint`, buf)
            // A plain Boolean is written as a single byte, so it always takes the same space
            // whatever its value.
            FfiConverterBoolean.write(value.`requirePushedAuthorizationRequests`, buf)
            FfiConverterOptionalSequenceString.write(value.`dpopSigningAlgValuesSupported`, buf)
            // Like requirePushedAuthorizationRequests, firstPartyUsage is a plain Boolean that is
            // always present in the bytes, as one byte between dpopSigningAlgValuesSupported and
            // authorizationChallengeEndpoint.
            FfiConverterBoolean.write(value.`firstPartyUsage`, buf)
            // This is the last field; after it, buf's position is just past the record, where the
            // next value in the same buffer, if any, begins.
            FfiConverterOptionalString.write(value.`authorizationChallengeEndpoint`, buf)
    }
}
