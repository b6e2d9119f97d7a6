package org.evlator.credentials.models.credential

/**
 * The format a stored credential is in; Unknown where no format is known yet.
 */
enum class CredentialType {
    SdJwt,
    Mdoc,
    Bbs,
    Unknown,
}
