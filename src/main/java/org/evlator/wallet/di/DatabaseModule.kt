package org.evlator.wallet.di

import androidx.sqlite.db.SupportSQLiteDatabase
import app.cash.sqldelight.EnumColumnAdapter
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import org.evlator.wallet.ActivityEntity
import org.evlator.wallet.CredentialEntity
import org.evlator.wallet.KapunDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.onClose
import org.koin.core.module.dsl.withOptions
import org.koin.dsl.module

internal const val DATABASE_NAME = "kapun_wallet.db"

/**
 * The wallet database in the app's database folder, with foreign keys in force on its connection
 * and the enum columns stored by name. The driver is closed with its Koin context.
 */
fun databaseModule() = module {
    single<SqlDriver> {
        AndroidSqliteDriver(
            schema = KapunDatabase.Schema,
            context = androidContext(),
            name = DATABASE_NAME,
            callback = object : AndroidSqliteDriver.Callback(KapunDatabase.Schema) {
                override fun onConfigure(db: SupportSQLiteDatabase) {
                    db.setForeignKeyConstraintsEnabled(true)
                }
            },
        )
    } withOptions { onClose { it?.close() } }
    single {
        KapunDatabase(
            get(),
            ActivityEntity.Adapter(EnumColumnAdapter()),
            CredentialEntity.Adapter(EnumColumnAdapter(), EnumColumnAdapter()),
        )
    }
}
