/*
 * Builds a Koin module that only pulls in KeyValueRepository.koinModule.
 */
package org.evlator.wallet.keyvalue.di

import org.evlator.wallet.keyvalue.KeyValueRepository
import org.koin.dsl.module

fun keyValueModule() = module {
    includes(KeyValueRepository.koinModule)
}
