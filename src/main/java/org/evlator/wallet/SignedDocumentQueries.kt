/*
 * Runs the SQL for signedDocumentEntity over the shared driver: it reads every row, inserts one
 * document, or deletes them all. Each write notifies this table alone, so live getAll queries run
 * again.
 */
package org.evlator.wallet

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

/**
 * Reads and writes on signedDocumentEntity; every write notifies that one table.
 */
public class SignedDocumentQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Every column is NOT NULL, which is what the !! calls rely on. file_data comes back as the raw
   * BLOB bytes.
   */
  public fun <T : Any> getAll(mapper: (
    id: Long,
    file_name: String,
    file_data: ByteArray,
    transaction_id: String,
    signed_date: Long,
  ) -> T): Query<T> = Query(1_031_877_245, arrayOf("signedDocumentEntity"), driver,
      "SignedDocument.sq", "getAll",
      "SELECT signedDocumentEntity.id, signedDocumentEntity.file_name, signedDocumentEntity.file_data, signedDocumentEntity.transaction_id, signedDocumentEntity.signed_date FROM signedDocumentEntity") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getBytes(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!
    )
  }

  /**
   * Maps each row to a SignedDocumentEntity and reads the whole table, file bytes included.
   */
  public fun getAll(): Query<SignedDocumentEntity> = getAll { id, file_name, file_data,
      transaction_id, signed_date ->
    SignedDocumentEntity(
      id,
      file_name,
      file_data,
      transaction_id,
      signed_date
    )
  }

  public fun insert(
    file_name: String,
    file_data: ByteArray,
    transaction_id: String,
    signed_date: Long,
  ): QueryResult<Long> {
    // id is left for AUTOINCREMENT to assign; signed_date is stored as an INTEGER.
    val result = driver.execute(-1_720_554_301, """
        |INSERT INTO signedDocumentEntity(file_name, file_data, transaction_id, signed_date)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindString(0, file_name)
          // Binds the document's bytes into the BLOB column as given.
          bindBytes(1, file_data)
          bindString(2, transaction_id)
          bindLong(3, signed_date)
        }
    notifyQueries(-1_720_554_301) { emit ->
      emit("signedDocumentEntity")
    }
    return result
  }

  public fun clear(): QueryResult<Long> {
    // Deletes every stored document with no condition.
    val result = driver.execute(905_126_447, """DELETE FROM signedDocumentEntity""", 0)
    notifyQueries(905_126_447) { emit ->
      emit("signedDocumentEntity")
    }
    return result
  }
}
