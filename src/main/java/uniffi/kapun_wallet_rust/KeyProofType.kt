package uniffi.kapun_wallet_rust

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Issuer's requirements for one proof type; the attestation part feeds WalletBackend.getKeyAttestation.
 */
@Serializable
data class KeyProofType(
    @SerialName("proof_type") @JsonNames("proofType") val proofType: ProofType,
    @SerialName("proof_signing_alg_values_supported") @JsonNames("proofSigningAlgValuesSupported") val proofSigningAlgValuesSupported: List<String>,
    @SerialName("key_attestations_required") @JsonNames("keyAttestationsRequired") val keyAttestationsRequired: KeyAttestationMetadata?,
)
