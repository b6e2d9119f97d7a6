package org.evlator.wallet.credentials.activity

/**
 * What an activity records: a credential received from an issuer, or one shown to a verifier.
 */
enum class ActivityType {
    ISSUANCE,
    PRESENTATION,
}
