package org.evlator.credentials.models.metadata

/**
 * Where the key a credential is bound to lives: in software on the device, in an HSM (unlocked
 * with a PIN), split with FROST (unlocked with a passphrase), or nowhere usable.
 */
enum class KeyMaterialType {
    SOFTWARE,
    HSM,
    FROST,
    UNUSABLE,
}
