/*
 * Builds the Koin module that holds the string resource provider binding.
 */
package org.evlator.wallet.resources.di

import org.koin.core.module.Module
import org.koin.dsl.module

fun resourcesModule(): Module {
    return module {
        stringResourceProviderModule()
    }
}
