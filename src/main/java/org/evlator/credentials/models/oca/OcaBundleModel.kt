/*
 * Holds an OCA bundle's url, its content and when it was last updated.
 */
package org.evlator.credentials.models.oca

data class OcaBundleModel(
    val url: String,
    val content: String,
    val updatedAt: Long,
)
