/*
 * Maps a resource name to its text without exposing Android types.
 */
package org.evlator.wallet.resources

interface StringResourceProvider {
    fun getString(stringName: String): String
}
