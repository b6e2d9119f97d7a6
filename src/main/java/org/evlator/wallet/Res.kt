/*
 * Maps relative paths under this package's compose resources folder to file bytes or a URI.
 */
package org.evlator.wallet

import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

object Res {
    object drawable
    object string
    object array
    object plurals
    object font

    /**
     * Paths are relative, e.g. "files/a.json" reads
     * "composeResources/org.evlator.wallet/files/a.json".
     */
    suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/org.evlator.wallet/$path")
    /**
     * Uses the same prefix as readBytes, so "files/a.json" gives the URI of that same file.
     */
    fun getUri(path: String): String = getResourceUri("composeResources/org.evlator.wallet/$path")
}
