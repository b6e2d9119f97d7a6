/*
 * Pairs a url with a non-null content string and a Long updated_at.
 */
package org.evlator.wallet

data class OcaBundleEntity(
    val url: String,
    val content: String,
    val updated_at: Long,
)
