package org.evlator.wallet.process.presentation

import io.ktor.client.HttpClient
import kotlin.time.Clock
import org.evlator.credentials.models.metadata.KeyMaterialType
import org.evlator.trust.model.AgentInformation
import org.evlator.wallet.signing.SigningProvider
import uniffi.kapun_util_rust.Value
import uniffi.kapun_wallet_rust.PresentableCredential
import uniffi.kapun_wallet_rust.PresentationMetadata
import uniffi.kapun_wallet_rust.SecureSubject
import uniffi.kapun_wallet_rust.VerifiableCredential
import uniffi.kapun_wallet_rust.getMatchingCredentialsWithDifPex
import uniffi.kapun_wallet_rust.presentCredentialWithProximity

/**
 * A presentation to a verifier, from its authorization request (DIF presentation exchange) to the
 * signed presentation. Core errors come out as ApiException.
 */
class PresentationProcessKt private constructor(
    private val metadata: PresentationMetadata,
    private val signingProvider: SigningProvider,
) {
    val agentInfo: AgentInformation = metadata.agentInfo.let {
        AgentInformation(it.name, it.domain, it.trustAnchor, it.valid, it.trusted)
    }

    /**
     * By the id of each input descriptor of the request, the given credentials that fit it.
     */
    fun matchingCredentials(credentials: List<VerifiableCredential>): Map<String, List<PresentableCredential>> {
        val definition = metadata.authorizationRequest["presentation_definition"]
        val ids = (definition["input_descriptors"] as Value.Array).value.map { (it["id"] as Value.String).value }
        return ids.zip(getMatchingCredentialsWithDifPex(definition, credentials, Clock.System.now())).toMap()
    }

    /**
     * The presentation of [credential] for a verifier met over proximity, signed with the key it is
     * bound to; an HSM or FROST key takes the user's PIN or passphrase.
     */
    fun presentWithProximity(credential: PresentableCredential, keyMaterialType: KeyMaterialType, pinOrPassphrase: String?): ByteArray {
        val signer = signingProvider.signer(credential.credential, keyMaterialType, pinOrPassphrase)
        return SecureSubject.withSigner(signer).use { presentCredentialWithProximity(metadata.authorizationRequest, credential, it) }
    }

    companion object {
        /**
         * Reads the verifier's request JWT (the reference). The answer goes back over the link, so
         * the client is not needed here.
         */
        suspend fun initializeProximity(reference: String, client: HttpClient, signingProvider: SigningProvider): PresentationProcessKt =
            PresentationProcessKt(uniffi.kapun_wallet_rust.initializeProximity(reference), signingProvider)

        private operator fun Value.get(key: String): Value =
            checkNotNull((this as? Value.Object)?.value?.get(key)) { "The request has no $key" }
    }
}
