/*
 * Wraps SQL on the issuerEntity table behind typed calls on an SqlDriver. Reads return Query
 * objects that run their SQL only when evaluated and map cursor columns by position, either into a
 * caller's mapper or into IssuerEntity. Writes run at once through driver.execute, then call
 * notifyQueries with table names. Any Query listening on one of those names then re-runs, which
 * keeps observers of exists, getByUrl and getAll in step with writes.
 */
package org.evlator.wallet

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class IssuerQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * SELECT EXISTS yields exactly one row holding 0 or 1, so the non-null assertion on column 0
   * holds even when no issuer matches.
   */
  public fun exists(url: String): Query<Boolean> = ExistsQuery(url) { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * Column indices follow the SELECT order in GetByUrlQuery. Only authorization_server_metadata
   * may be null; the other three are asserted non-null. LIMIT 1 gives at most one row, so an
   * unknown url yields an empty result.
   */
  public fun <T : Any> getByUrl(url: String, mapper: (
    url: String,
    credential_issuer_metadata: String,
    authorization_server_metadata: String?,
    updated_at: Long,
  ) -> T): Query<T> = GetByUrlQuery(url) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!!
    )
  }

  public fun getByUrl(url: String): Query<IssuerEntity> = getByUrl(url) { url_, credential_issuer_metadata, authorization_server_metadata, updated_at ->
    IssuerEntity(
      url_,
      credential_issuer_metadata,
      authorization_server_metadata,
      updated_at
    )
  }

  /**
   * Uses the library Query factory with the table key issuerEntity. Every write in this class
   * emits that key, so getAll observers refresh after any insert, update or clear.
   */
  public fun <T : Any> getAll(mapper: (
    url: String,
    credential_issuer_metadata: String,
    authorization_server_metadata: String?,
    updated_at: Long,
  ) -> T): Query<T> = Query(1_870_128_598, arrayOf("issuerEntity"), driver, "Issuer.sq", "getAll",
      """
      |SELECT issuerEntity.url, issuerEntity.credential_issuer_metadata, issuerEntity.authorization_server_metadata, issuerEntity.updated_at FROM issuerEntity
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!!
    )
  }

  public fun getAll(): Query<IssuerEntity> = getAll { url, credential_issuer_metadata, authorization_server_metadata, updated_at ->
    IssuerEntity(
      url,
      credential_issuer_metadata,
      authorization_server_metadata,
      updated_at
    )
  }

  /**
   * Runs immediately. Bind indices are zero-based and follow the column list, so arguments must
   * match the VALUES placeholders in order.
   */
  public fun insert(
    url: String,
    credential_issuer_metadata: String,
    authorization_server_metadata: String?,
    updated_at: Long,
  ): QueryResult<Long> {
    val result = driver.execute(1_935_703_588, """
        |INSERT INTO issuerEntity(url, credential_issuer_metadata, authorization_server_metadata, updated_at)
        |VALUES (?,?, ?, ?)
        """.trimMargin(), parameters = 4) {
          bindString(0, url)
          bindString(1, credential_issuer_metadata)
          bindString(2, authorization_server_metadata)
          bindLong(3, updated_at)
        }
    notifyQueries(1_935_703_588) { emit ->
      emit("issuerEntity")
    }
    return result
  }

  /**
   * Has the same columns and binding as insert, but uses its own statement identifier for the
   * driver and for notifyQueries.
   */
  public fun fullInsert(
    url: String,
    credential_issuer_metadata: String,
    authorization_server_metadata: String?,
    updated_at: Long,
  ): QueryResult<Long> {
    val result = driver.execute(989_689_875, """
        |INSERT INTO issuerEntity(url, credential_issuer_metadata, authorization_server_metadata, updated_at)
        |VALUES (?, ?, ?,?)
        """.trimMargin(), parameters = 4) {
          bindString(0, url)
          bindString(1, credential_issuer_metadata)
          bindString(2, authorization_server_metadata)
          bindLong(3, updated_at)
        }
    notifyQueries(989_689_875) { emit ->
      emit("issuerEntity")
    }
    return result
  }

  /**
   * Parameters come in placeholder order, so url is last and binds to the WHERE clause. If no row
   * has that url, nothing changes.
   */
  public fun update(
    credential_issuer_metadata: String,
    authorization_server_metadata: String?,
    updated_at: Long,
    url: String,
  ): QueryResult<Long> {
    val result = driver.execute(-2_014_317_516, """UPDATE issuerEntity SET credential_issuer_metadata = ?, authorization_server_metadata = ?, updated_at = ? WHERE url = ?""", parameters = 4) {
          bindString(0, credential_issuer_metadata)
          bindString(1, authorization_server_metadata)
          bindLong(2, updated_at)
          bindString(3, url)
        }
    // Emits identityEntity as well as issuerEntity, so queries on either table re-run after an
    // issuer update.
    notifyQueries(-2_014_317_516) { emit ->
      emit("identityEntity")
      emit("issuerEntity")
    }
    return result
  }

  /**
   * Takes no parameters and deletes every issuer row. Like update, it notifies both identityEntity
   * and issuerEntity listeners.
   */
  public fun clear(): QueryResult<Long> {
    val result = driver.execute(611_017_090, """DELETE FROM issuerEntity""", parameters = 0)
    notifyQueries(611_017_090) { emit ->
      emit("identityEntity")
      emit("issuerEntity")
    }
    return result
  }

  /**
   * Holds the url to bind and registers listeners under issuerEntity, the name the writes emit.
   * execute runs on every evaluation, binding the stored url each time.
   */
  private inner class ExistsQuery<out T : Any>(
    public val url: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("issuerEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("issuerEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(1_830_137_799, """SELECT EXISTS(SELECT 1 FROM issuerEntity WHERE url = ? LIMIT 1)""", mapper, 1) {
          bindString(0, url)
        }

    override fun toString(): String = "Issuer.sq:exists"
  }

  private inner class GetByUrlQuery<out T : Any>(
    public val url: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("issuerEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("issuerEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(1_898_545_293, """
    |SELECT issuerEntity.url, issuerEntity.credential_issuer_metadata, issuerEntity.authorization_server_metadata, issuerEntity.updated_at FROM issuerEntity WHERE url = ? LIMIT 1
    """.trimMargin(), mapper, 1) {
          bindString(0, url)
        }

    override fun toString(): String = "Issuer.sq:getByUrl"
  }
}
