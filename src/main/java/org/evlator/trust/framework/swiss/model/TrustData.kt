package org.evlator.trust.framework.swiss.model

/**
 * What the trust framework knows of the other party of a process.
 */
sealed interface TrustData {

    /**
     * The verifier of a presentation; the JWTs are those the framework vouches for it with, where
     * it has any.
     */
    data class Verification(
        val frameworkId: String?,
        val baseUrl: String?,
        val verifierName: String,
        val identityJwt: String?,
        val verificationJwt: String?,
        val isVerified: Boolean,
        val isTrusted: Boolean,
    ) : TrustData
}
