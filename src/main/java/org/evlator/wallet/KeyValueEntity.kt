/*
 * Holds one key-value row where only value may be null.
 */
package org.evlator.wallet

data class KeyValueEntity(
    val key: String,
    val value_: String?,
    val updated_at: Long,
)
