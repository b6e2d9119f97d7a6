/*
 * Groups one query object per table set behind a single handle. Because the handle is a
 * Transacter, calls from several groups can share one transaction. The companion's schema and
 * factory delegate to getSchema and newInstance.
 */
package org.evlator.wallet

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import org.evlator.wallet.kapunwallet.getSchema
import org.evlator.wallet.kapunwallet.newInstance

interface KapunDatabase : Transacter {
  val activityQueries: ActivityQueries

  val credentialQueries: CredentialQueries

  val deferredCredentialQueries: DeferredCredentialQueries

  val identityQueries: IdentityQueries

  val issuerQueries: IssuerQueries

  val keyValueQueries: KeyValueQueries

  val ocaBundleQueries: OcaBundleQueries

  val signedDocumentQueries: SignedDocumentQueries

  companion object {
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = KapunDatabase::class.getSchema()

    /**
     * Takes the driver plus exactly these two adapters and passes them to newInstance in that
     * order.
     */
    public operator fun invoke(
      driver: SqlDriver,
      activityEntityAdapter: ActivityEntity.Adapter,
      credentialEntityAdapter: CredentialEntity.Adapter,
    ): KapunDatabase = KapunDatabase::class.newInstance(driver,
        activityEntityAdapter, credentialEntityAdapter)
  }
}
