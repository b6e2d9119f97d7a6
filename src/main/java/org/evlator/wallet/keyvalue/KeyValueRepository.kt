package org.evlator.wallet.keyvalue

import kotlin.time.Clock
import org.evlator.wallet.KapunDatabase
import org.evlator.wallet.KeyValueQueries
import org.koin.dsl.module

/**
 * The SDK's key-value storage: one text value under each [KeyValueEntry].
 */
internal class KeyValueRepository(private val queries: KeyValueQueries) {
    fun get(entry: KeyValueEntry): String? = queries.getByKey(entry.value).executeAsOneOrNull()?.value_

    fun set(entry: KeyValueEntry, value: String?) {
        queries.setValueForKey(entry.value, value, Clock.System.now().toEpochMilliseconds())
    }

    companion object {
        // A new Module on each read: Koin keeps a single's instance in its module, which would
        // share it between the wallet contexts of several starts.
        val koinModule get() = module {
            single { KeyValueRepository(get<KapunDatabase>().keyValueQueries) }
        }
    }
}
