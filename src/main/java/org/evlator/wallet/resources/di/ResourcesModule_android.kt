/*
 * Registers one shared AndroidStringResourceProvider in Koin under the StringResourceProvider
 * interface, and Koin resolves its Context constructor argument from the container.
 */
package org.evlator.wallet.resources.di

import org.evlator.wallet.resources.AndroidStringResourceProvider
import org.evlator.wallet.resources.StringResourceProvider
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind

fun Module.stringResourceProviderModule() {
    singleOf(::AndroidStringResourceProvider) bind StringResourceProvider::class
}
