/*
 * Looks up an app string resource by its name at runtime and returns its text for the current
 * Android context.
 */
package org.evlator.wallet.resources

import android.annotation.SuppressLint
import android.content.Context

class AndroidStringResourceProvider(private val context: Context) : StringResourceProvider {
    @SuppressLint("DiscouragedApi")
    override fun getString(stringName: String): String {
        val stringId = context.resources.getIdentifier(stringName, "string", context.packageName)
        return if (stringId != 0) {
            context.getString(stringId)
        } else {
            // getIdentifier gives 0 when no such resource exists, so the name itself is returned.
            stringName
        }
    }
}
