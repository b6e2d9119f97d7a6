package org.evlator.wallet.process.legacy.presentation

import io.ktor.client.HttpClient
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.evlator.credentials.models.metadata.KeyMaterialType
import org.evlator.proximity.wallet.ProximityWallet
import org.evlator.trust.framework.ValidationInfo
import org.evlator.trust.framework.swiss.model.TrustData
import org.evlator.trust.model.AgentInformation
import org.evlator.wallet.KapunDatabase
import org.evlator.wallet.credentials.presentation.CredentialSelectionUiModel
import org.evlator.wallet.credentials.presentation.PresentationUiModel
import org.evlator.wallet.extensions.asErrorState
import org.evlator.wallet.extensions.toModel
import org.evlator.wallet.process.legacy.ProcessController
import org.evlator.wallet.process.presentation.PresentationProcessKt
import org.evlator.wallet.signing.SigningProvider
import org.koin.dsl.module
import uniffi.kapun_wallet_rust.ApiException
import uniffi.kapun_wallet_rust.FrostException
import uniffi.kapun_wallet_rust.HsmException
import uniffi.kapun_wallet_rust.SigningException
import uniffi.kapun_wallet_rust.VerifiableCredential

/**
 * Runs a presentation to a verifier met over proximity, started from its QR code
 * (startProximityPresentationWithQrCodeData): the verifier's request, the pick among the stored
 * credentials, the PIN or passphrase where a key needs one, and the submission over the link.
 */
class LegacyPresentationController(
    internal val client: HttpClient,
    private val database: KapunDatabase,
    internal val signingProvider: SigningProvider,
) : ProcessController<PresentationWorkflow>(PresentationWorkflow.Idle) {
    internal var proximityWallet: ProximityWallet? = null
    private var collectJob: Job? = null

    // The PIN or passphrase the user gave for each kind of key, for the presentation under way.
    private val secrets = ConcurrentHashMap<KeyMaterialType, String>()

    internal fun collectProximityWalletState(trustData: TrustData.Verification) {
        val wallet = proximityWallet ?: return
        collectJob?.cancel()
        collectJob = scope.launch { wallet.state.collect(ProximityWalletStateCollector(this@LegacyPresentationController, trustData)) }
    }

    internal fun continueProximityWithCredentialSelection(trustData: TrustData.Verification, parJwt: String) =
        launchSingleJob { proximityWithCredentialSelectionBlock(parJwt, trustData) }

    /**
     * Offers, for each request of the verifier, the stored credentials that fit it.
     */
    internal fun continueWithCredentialSelection(
        trustData: TrustData.Verification,
        process: PresentationProcessKt,
        agentInfo: AgentInformation,
    ) {
        val credentials = database.credentialQueries.getAll().executeAsList()
            .filter { it.key_material_type != KeyMaterialType.UNUSABLE }
            .mapNotNull { entity -> entity.toModel { url -> database.ocaBundleQueries.getByUrl(url).executeAsOne().toModel() } }
        val matches = process.matchingCredentials(
            credentials.map { VerifiableCredential(it.id, it.identityId, it.name, it.metadata.content.toString(), it.payload) }
        )
        val requests = matches.mapValues { (_, fitting) ->
            fitting.map { presentable -> CredentialSelectionUiModel(credentials.first { it.id == presentable.credential.id }, presentable) }
        }
        stateMutable.update {
            PresentationWorkflow.CredentialSelection(
                trustData = trustData,
                process = process,
                presentationModel = PresentationUiModel(requests),
                agentInformation = agentInfo,
                validationInfo = ValidationInfo(trustData.isVerified, trustData.isTrusted),
                continueWithSelectedCredential = ContinueWithSelectedCredentialRef(this),
                cancel = ContinueWithCredentialSelectionResetState(this),
            )
        }
    }

    /**
     * Takes the app's pick, request id to credential. Software keys sign as they are; HSM and FROST
     * keys fall back to the user's PIN or passphrase.
     */
    internal fun continueWithSelectedCredential(
        trustData: TrustData.Verification,
        process: PresentationProcessKt,
        selectedCredentials: HashMap<String, CredentialSelectionUiModel>,
    ) {
        secrets.clear()
        val (compatibleMatches, fallbackMatches) = selectedCredentials.entries.toList()
            .partition { it.value.credential.keyMaterialType == KeyMaterialType.SOFTWARE }
        continueWithPinOrPassphrase(trustData, process, compatibleMatches, fallbackMatches)
    }

    /**
     * Asks for the PIN or passphrase of a fallback key that has none yet, or else presents.
     */
    internal fun continueWithPinOrPassphrase(
        trustData: TrustData.Verification,
        process: PresentationProcessKt,
        compatibleMatches: List<Map.Entry<String, CredentialSelectionUiModel>>,
        fallbackMatches: List<Map.Entry<String, CredentialSelectionUiModel>>,
    ) {
        val locked = fallbackMatches.firstOrNull { !secrets.containsKey(it.value.credential.keyMaterialType) }
        if (locked == null) {
            launchSingleJob { finalizeWithSelectedCredential(trustData, process, compatibleMatches, fallbackMatches) }
        } else {
            askPinOrPassphrase(locked.value.credential.keyMaterialType, null, ContinueWithSelectedCredentialResetState(this)) {
                ContinueWithPinOrPassphraseSelectionRef(this)(trustData, process, compatibleMatches, fallbackMatches)
            }
        }
    }

    private fun askPinOrPassphrase(
        keyMaterialType: KeyMaterialType,
        error: PresentationError?,
        cancel: () -> Unit,
        next: () -> Unit,
    ) = stateMutable.update {
        PresentationWorkflow.PinOrPassphrase(keyMaterialType, error, { secret -> secrets[keyMaterialType] = secret; next() }, cancel)
    }

    /**
     * Presents each picked credential and hands the presentations to the verifier; the link's
     * state then tells the end. A refused PIN or passphrase is asked again.
     */
    private fun finalizeWithSelectedCredential(
        trustData: TrustData.Verification,
        process: PresentationProcessKt,
        compatibleMatches: List<Map.Entry<String, CredentialSelectionUiModel>>,
        fallbackMatches: List<Map.Entry<String, CredentialSelectionUiModel>>,
    ) {
        stateMutable.update { PresentationWorkflow.Loading(it) }
        var keyMaterialType: KeyMaterialType? = null
        try {
            val wallet = checkNotNull(proximityWallet) { "The verifier is no longer connected" }
            val presentations = mutableListOf<ByteArray>()
            for ((_, selected) in compatibleMatches + fallbackMatches) {
                keyMaterialType = selected.credential.keyMaterialType
                presentations += process.presentWithProximity(selected.presentableCredential, keyMaterialType, secrets[keyMaterialType])
            }
            wallet.submitDocuments(presentations)
        } catch (e: Exception) {
            if (keyMaterialType != null && keyMaterialType != KeyMaterialType.SOFTWARE && e.isWrongPinOrPassphrase()) {
                secrets.remove(keyMaterialType)
                val error = if (keyMaterialType == KeyMaterialType.FROST) PresentationError.WRONG_PASSPHRASE_ENTERED else PresentationError.WRONG_PIN_ENTERED
                askPinOrPassphrase(keyMaterialType, error, FinalizeWithSelectedCredentialResetState(this)) {
                    ContinueWithPinOrPassphraseResultRef(this)(trustData, process, compatibleMatches, fallbackMatches)
                }
            } else {
                stateMutable.update {
                    PresentationWorkflow.Error(
                        title = if (e is ApiException) e.asErrorState().code else e.message ?: e::class.simpleName ?: "Internal Error",
                        cause = e,
                        tapOnReloadAction = FinalizeWithSelectedCredentialResetState(this),
                    )
                }
            }
        }
    }

    // Whether the key's unlocker or the core refused the PIN or passphrase.
    private fun Exception.isWrongPinOrPassphrase() = when (this) {
        is SigningException.InvalidSecret -> true
        is ApiException.Signing -> v1 is SigningException.InvalidSecret
        is ApiException.Hsm -> v1 is HsmException.WrongPin
        is ApiException.Frost -> v1 is FrostException.WrongPassphrase
        else -> false
    }

    companion object {
        // A new Module on each read: Koin keeps a single's instance in its module, which would
        // share it between the wallet contexts of several starts.
        val koinModule get() = module {
            single { LegacyPresentationController(get(), get(), get()) }
        }
    }
}
