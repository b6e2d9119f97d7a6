/*
 * Builds the wallet database over one SqlDriver. The KClass extensions hand out the schema and a
 * new instance; the implementation holds one query group per table; and the nested Schema creates
 * all eight tables at version 1. Only the activity and credential query groups take column
 * adapters, for their enum columns, while the others take just the driver.
 */
package org.evlator.wallet.kapunwallet

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import kotlin.reflect.KClass
import org.evlator.wallet.ActivityEntity
import org.evlator.wallet.ActivityQueries
import org.evlator.wallet.CredentialEntity
import org.evlator.wallet.CredentialQueries
import org.evlator.wallet.DeferredCredentialQueries
import org.evlator.wallet.IdentityQueries
import org.evlator.wallet.IssuerQueries
import org.evlator.wallet.KapunDatabase
import org.evlator.wallet.KeyValueQueries
import org.evlator.wallet.OcaBundleQueries
import org.evlator.wallet.SignedDocumentQueries

/**
 * Gives the same Schema object that the Android driver uses to create the database.
 */
internal fun KClass<KapunDatabase>.getSchema(): SqlSchema<QueryResult.Value<Unit>> = KapunDatabaseImpl.Schema

/**
 * The adapters passed here decide how ActivityType, KeyMaterialType and CredentialType are written
 * as text.
 */
internal fun KClass<KapunDatabase>.newInstance(
  driver: SqlDriver,
  activityEntityAdapter: ActivityEntity.Adapter,
  credentialEntityAdapter: CredentialEntity.Adapter,
): KapunDatabase = KapunDatabaseImpl(driver, activityEntityAdapter, credentialEntityAdapter)

/**
 * Every query group works on the same driver, so a transaction opened through any of them (or
 * through the database itself) covers the writes of all of them.
 */
private class KapunDatabaseImpl(
  driver: SqlDriver,
  activityEntityAdapter: ActivityEntity.Adapter,
  credentialEntityAdapter: CredentialEntity.Adapter,
) : TransacterImpl(driver), KapunDatabase {
  // Each activity's type goes through activityEntityAdapter both when read and when written.
  override val activityQueries: ActivityQueries = ActivityQueries(driver, activityEntityAdapter)

  // key_material_type and credential_type go through the two adapters in credentialEntityAdapter.
  override val credentialQueries: CredentialQueries = CredentialQueries(driver, credentialEntityAdapter)

  override val deferredCredentialQueries: DeferredCredentialQueries = DeferredCredentialQueries(driver)

  override val identityQueries: IdentityQueries = IdentityQueries(driver)

  override val issuerQueries: IssuerQueries = IssuerQueries(driver)

  override val keyValueQueries: KeyValueQueries = KeyValueQueries(driver)

  override val ocaBundleQueries: OcaBundleQueries = OcaBundleQueries(driver)

  override val signedDocumentQueries: SignedDocumentQueries = SignedDocumentQueries(driver)

  /**
   * The foreign keys follow what the writes notify: removing an identity removes its credentials,
   * activities and deferred credentials, and removing a credential its activities; an identity's
   * id, an issuer's url and an OCA bundle's url carry over to the rows that point at them. They
   * are enforced only on a connection that has foreign keys switched on.
   */
  object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // Version 1, so create alone builds the whole schema.
    override val version: Long
      get() = 1

    // Creates the tables in an order where each referenced table (issuer, OCA bundle, identity,
    // credential) comes before the tables that point at it.
    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      driver.execute(null, """
          |CREATE TABLE issuerEntity (
          |  url TEXT NOT NULL PRIMARY KEY,
          |  credential_issuer_metadata TEXT NOT NULL,
          |  authorization_server_metadata TEXT,
          |  updated_at INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE ocaBundleEntity (
          |  url TEXT NOT NULL PRIMARY KEY,
          |  content TEXT NOT NULL,
          |  updated_at INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // name is UNIQUE, so a second identity with the same name fails the insert. is_pid is
      // nullable and defaults to 0, which is why IdentityEntity holds it as Long?.
      driver.execute(null, """
          |CREATE TABLE identityEntity (
          |  id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |  name TEXT NOT NULL UNIQUE,
          |  tokens TEXT NOT NULL,
          |  frost_blob TEXT,
          |  emergency_tokens TEXT,
          |  oidc_settings TEXT,
          |  fk_issuer_url TEXT NOT NULL REFERENCES issuerEntity(url) ON UPDATE CASCADE ON DELETE CASCADE,
          |  credential_configuration_ids TEXT,
          |  is_pid INTEGER DEFAULT 0
          |)
          """.trimMargin(), 0)
      // Deleting an OCA bundle clears fk_oca_bundle_url but keeps the credential. used is a 0 or 1
      // flag that defaults to 0.
      driver.execute(null, """
          |CREATE TABLE credentialEntity (
          |  id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |  name TEXT NOT NULL,
          |  metadata TEXT NOT NULL,
          |  key_material_type TEXT NOT NULL,
          |  credential_type TEXT NOT NULL,
          |  payload TEXT NOT NULL,
          |  doc_type TEXT NOT NULL,
          |  fk_oca_bundle_url TEXT REFERENCES ocaBundleEntity(url) ON UPDATE CASCADE ON DELETE SET NULL,
          |  fk_identity_id INTEGER NOT NULL REFERENCES identityEntity(id) ON UPDATE CASCADE ON DELETE CASCADE,
          |  used INTEGER NOT NULL DEFAULT 0,
          |  created_at INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // type is nullable, so ActivityEntity.type is nullable. is_verified and is_trusted are 0 or
      // 1 flags, read back with Long.toBoolean.
      driver.execute(null, """
          |CREATE TABLE activityEntity (
          |  id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |  type TEXT,
          |  content TEXT NOT NULL,
          |  frameworkId TEXT,
          |  base_url TEXT NOT NULL,
          |  identity_jwt TEXT,
          |  issuance_jwt TEXT,
          |  verification_jwt TEXT,
          |  is_verified INTEGER NOT NULL DEFAULT 0,
          |  is_trusted INTEGER NOT NULL DEFAULT 0,
          |  inserted_at INTEGER NOT NULL,
          |  identity_id INTEGER NOT NULL REFERENCES identityEntity(id) ON DELETE CASCADE,
          |  credential_id INTEGER NOT NULL REFERENCES credentialEntity(id) ON DELETE CASCADE
          |)
          """.trimMargin(), 0)
      // metadata holds the text of a list of metadata objects, which
      // CredentialMetadata.fromStringToList parses.
      driver.execute(null, """
          |CREATE TABLE deferredCredentialEntity (
          |  id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |  fk_identity_id INTEGER NOT NULL REFERENCES identityEntity(id) ON UPDATE CASCADE ON DELETE CASCADE,
          |  transaction_id TEXT NOT NULL,
          |  metadata TEXT NOT NULL,
          |  doc_type TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // key is the primary key, so each key has at most one row; value may be null.
      driver.execute(null, """
          |CREATE TABLE keyValueEntity (
          |  key TEXT NOT NULL PRIMARY KEY,
          |  value TEXT,
          |  updated_at INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // file_data is a BLOB, the only binary column in the schema.
      driver.execute(null, """
          |CREATE TABLE signedDocumentEntity (
          |  id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |  file_name TEXT NOT NULL,
          |  file_data BLOB NOT NULL,
          |  transaction_id TEXT NOT NULL,
          |  signed_date INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    // Makes no schema change and runs none of the callbacks.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
