/*
 * Runs the SQL for deferredCredentialEntity over the shared driver: it reads every row, inserts
 * one row, or deletes all rows. Each write calls notifyQueries for this table, so any live getAll
 * query is told to run again.
 */
package org.evlator.wallet

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

/**
 * Reads and writes on deferredCredentialEntity; every write notifies that one table.
 */
public class DeferredCredentialQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The !! calls rely on all five columns being NOT NULL; the mapper gets the columns in the order
   * of the SELECT.
   */
  public fun <T : Any> getAll(mapper: (
    id: Long,
    fk_identity_id: Long,
    transaction_id: String,
    metadata: String,
    doc_type: String,
  ) -> T): Query<T> = Query(-1_618_842_163, arrayOf("deferredCredentialEntity"), driver,
      "DeferredCredential.sq", "getAll",
      "SELECT deferredCredentialEntity.id, deferredCredentialEntity.fk_identity_id, deferredCredentialEntity.transaction_id, deferredCredentialEntity.metadata, deferredCredentialEntity.doc_type FROM deferredCredentialEntity") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  /**
   * Maps each row to a DeferredCredentialEntity; the query reads the whole table, with no filter
   * by identity.
   */
  public fun getAll(): Query<DeferredCredentialEntity> = getAll { id, fk_identity_id,
      transaction_id, metadata, doc_type ->
    DeferredCredentialEntity(
      id,
      fk_identity_id,
      transaction_id,
      metadata,
      doc_type
    )
  }

  public fun insert(
    fk_identity_id: Long,
    transaction_id: String,
    metadata: String,
    doc_type: String,
  ): QueryResult<Long> {
    // The id column is left out so that AUTOINCREMENT assigns it. fk_identity_id must name an
    // existing identity when foreign keys are on.
    val result = driver.execute(1_264_390_512, """
        |INSERT INTO deferredCredentialEntity(fk_identity_id, transaction_id, metadata, doc_type)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindLong(0, fk_identity_id)
          bindString(1, transaction_id)
          bindString(2, metadata)
          bindString(3, doc_type)
        }
    notifyQueries(1_264_390_512) { emit ->
      emit("deferredCredentialEntity")
    }
    return result
  }

  /**
   * Deletes the rows of every identity, not of one.
   */
  public fun clear(): QueryResult<Long> {
    val result = driver.execute(-388_104_873, """DELETE FROM deferredCredentialEntity""", 0)
    notifyQueries(-388_104_873) { emit ->
      emit("deferredCredentialEntity")
    }
    return result
  }
}
