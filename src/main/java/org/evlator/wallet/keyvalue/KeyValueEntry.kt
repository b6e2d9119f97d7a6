package org.evlator.wallet.keyvalue

/**
 * These are the entries used in the SDK key-value storage.
 */
internal enum class KeyValueEntry(val value: String) {

    /**
     * Indicates if a given email is already used in a backup
     */
    BACKUP_EMAIL_USED("BACKUP_EMAIL_USED"),

    /**
     * Backup token
     */
    BACKUP_TOKEN("BACKUP_TOKEN"),

    /**
     * Timestamp of the last time a backup was performed
     */
    BACKUP_LAST_BACKUP_TIMESTAMP("BACKUP_LAST_BACKUP_TIMESTAMP"),

    /**
     * Last timestamps of the faker
     */
    FAKER_LAST_TIMESTAMPS("FAKER_LAST_TIMESTAMPS"),

    /**
     * Maximum amount of credentials
     */
    MAX_CREDENTIALS("MAX_CREDENTIALS")
    ;

    /**
     * Interpolating an entry yields its storage key text.
     */
    override fun toString() = value

    companion object {
        fun fromString(value: String): KeyValueEntry? {
            // Exact, case-sensitive match on the stored key; an unknown key yields null instead of
            // throwing as valueOf does.
            return entries.find { it.value == value }
        }
    }
}
