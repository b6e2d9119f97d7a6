/*
 * Maps stored wallet rows into credential, issuer and OCA bundle models, decoding each row's
 * metadata string along the way. Credential conversions return null when that metadata does not
 * decode. They look up an OCA bundle through a caller-supplied function only when the row names a
 * bundle URL. Deferred rows become placeholder credential models built from their transaction id.
 */
package org.evlator.wallet.extensions

import org.evlator.credentials.models.credential.CredentialMetadata
import org.evlator.credentials.models.credential.CredentialModel
import org.evlator.credentials.models.credential.CredentialSummaryModel
import org.evlator.credentials.models.credential.CredentialType
import org.evlator.credentials.models.issuer.IssuerModel
import org.evlator.credentials.models.metadata.KeyMaterialType
import org.evlator.credentials.models.oca.OcaBundleModel
import org.evlator.util.extensions.toBoolean
import org.evlator.wallet.CredentialEntity
import org.evlator.wallet.DeferredCredentialEntity
import org.evlator.wallet.IssuerEntity
import org.evlator.wallet.OcaBundleEntity
import uniffi.kapun_wallet_rust.VerifiableCredential
import kotlin.time.Clock

/**
 * Deferred rows store a list of metadata entries; DeferredCredentialEntity.toModel keeps only the
 * first entry.
 */
inline fun DeferredCredentialEntity.decodeMetadata(): List<CredentialMetadata>? {
    return CredentialMetadata.fromStringToList(metadata)
}

inline fun CredentialEntity.decodeMetadata(): CredentialMetadata? {
    return CredentialMetadata.fromString(metadata)
}

inline fun VerifiableCredential.decodeMetadata(): CredentialMetadata? {
    return CredentialMetadata.fromString(metadata)
}

internal fun IssuerEntity.toModel(): IssuerModel {
    return IssuerModel(
        url = url,
        credentialIssuerMetadata = credential_issuer_metadata,
        authorizationServerMetadata = authorization_server_metadata
    )
}

internal fun OcaBundleEntity.toModel(): OcaBundleModel {
    return OcaBundleModel(
        url = url,
        content = content,
        updatedAt = updated_at
    )
}

/**
 * Returns null when the metadata string does not decode. ocaBundleProvider runs only when
 * fk_oca_bundle_url is set, and used is converted from its stored form with toBoolean.
 */
internal fun CredentialEntity.toModel(ocaBundleProvider: (url: String) -> OcaBundleModel): CredentialModel? {
    return CredentialMetadata.fromString(metadata)?.let { metadata ->
        CredentialModel(
            id = id,
            identityId = fk_identity_id,
            name = name,
            metadata = metadata,
            keyMaterialType = key_material_type,
            credentialType = credential_type,
            payload = payload,
            docType = doc_type,
            ocaBundleModel = fk_oca_bundle_url?.let { ocaBundleProvider(it) },
            used = used.toBoolean(),
            createdAt = created_at
        )
    }
}

/**
 * Matches toModel, except that payload is kept only when includePayload is true, so listings can
 * leave out the credential content.
 */
internal fun CredentialEntity.toSummaryModel(includePayload: Boolean, ocaBundleProvider: (url: String) -> OcaBundleModel): CredentialSummaryModel? {
    return CredentialMetadata.fromString(metadata)?.let { metadata ->
        CredentialSummaryModel(
            id = id,
            identityId = fk_identity_id,
            name = name,
            metadata = metadata,
            keyMaterialType = key_material_type,
            credentialType = credential_type,
            payload = if (includePayload) payload else null,
            docType = doc_type,
            ocaBundleModel = fk_oca_bundle_url?.let { ocaBundleProvider(it) },
            used = used.toBoolean(),
            createdAt = created_at
        )
    }
}

/**
 * Builds a placeholder for a credential not yet issued, using the transaction id as both name and
 * payload. Returns null if the metadata list fails to decode or is empty. createdAt is read from
 * the clock on each call, so it is the conversion time, not a stored time.
 */
internal fun DeferredCredentialEntity.toModel(): CredentialModel? {
    val metadata = decodeMetadata() ?: return null

    return CredentialModel(
        id = id,
        identityId = fk_identity_id,
        name = transaction_id,
        metadata = metadata.firstOrNull() ?: return null,
        keyMaterialType = KeyMaterialType.UNUSABLE,
        credentialType = CredentialType.Unknown,
        payload = this.transaction_id,
        docType = doc_type,
        ocaBundleModel = null,
        used = false,
        createdAt = Clock.System.now().toEpochMilliseconds(),
    )
}
