/*
 * Builds a single Koin module that bundles the Koin modules from ProcessController and
 * LegacyPresentationController.
 */
package org.evlator.wallet.process.legacy.di

import org.evlator.wallet.process.legacy.ProcessController
import org.evlator.wallet.process.legacy.presentation.LegacyPresentationController
import org.koin.core.module.Module
import org.koin.dsl.module

fun processesModule(): Module = module {
    // Including both modules here means loading this one module into Koin loads both sets of
    // definitions.
    includes(
        ProcessController.koinModule,
        LegacyPresentationController.koinModule,
    )
}
