/*
 * Reads and writes rows of the ocaBundleEntity table through a SQL driver, each row holding a url,
 * content text and an updated_at number. Reads return lazy Query objects whose listeners are
 * registered on ocaBundleEntity, so they can re-run when a write notifies that table. Each write
 * runs a statement, then calls notifyQueries with the same identifier, naming the tables whose
 * listeners should refresh. Each read has a mapper form, plus a form that builds OcaBundleEntity
 * through it.
 */
package org.evlator.wallet

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class OcaBundleQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns the single Boolean column of SELECT EXISTS, which is true when at least one row has
   * this url; the !! assumes that column is non-null.
   */
  public fun exists(url: String): Query<Boolean> = ExistsQuery(url) { cursor ->
    cursor.getBoolean(0)!!
  }

  public fun <T : Any> getByUrl(url: String, mapper: (
    url: String,
    content: String,
    updated_at: Long,
  ) -> T): Query<T> = GetByUrlQuery(url) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!
    )
  }

  /**
   * Delegates to the mapper overload, passing the three columns in select order to the
   * OcaBundleEntity constructor.
   */
  public fun getByUrl(url: String): Query<OcaBundleEntity> = getByUrl(url) { url_, content,
      updated_at ->
    OcaBundleEntity(
      url_,
      content,
      updated_at
    )
  }

  /**
   * Builds a plain Query listening on ocaBundleEntity directly, since this query binds no
   * parameters.
   */
  public fun <T : Any> getAll(mapper: (
    url: String,
    content: String,
    updated_at: Long,
  ) -> T): Query<T> = Query(1_987_333_508, arrayOf("ocaBundleEntity"), driver, "OcaBundle.sq",
      "getAll",
      "SELECT ocaBundleEntity.url, ocaBundleEntity.content, ocaBundleEntity.updated_at FROM ocaBundleEntity")
      { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!
    )
  }

  public fun getAll(): Query<OcaBundleEntity> = getAll { url, content, updated_at ->
    OcaBundleEntity(
      url,
      content,
      updated_at
    )
  }

  public fun insert(
    url: String,
    content: String,
    updated_at: Long,
  ): QueryResult<Long> {
    // The bind calls fill the placeholders by zero-based index in column order: url, content,
    // updated_at.
    val result = driver.execute(2_052_908_498,
        """
        |INSERT INTO ocaBundleEntity(url, content, updated_at)
        |VALUES (?,?,?)
        """.trimMargin(), 3) {
          bindString(0, url)
          bindString(1, content)
          bindLong(2, updated_at)
        }
    // Notifying after execute lets listening queries, such as those from getAll, re-run and see
    // the new row.
    notifyQueries(2_052_908_498) { emit ->
      emit("ocaBundleEntity")
    }
    return result
  }

  public fun fullInsert(
    url: String,
    content: String,
    updated_at: Long,
  ): QueryResult<Long> {
    val result = driver.execute(419_584_193,
        """
        |INSERT INTO ocaBundleEntity(url, content, updated_at)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindString(0, url)
          bindString(1, content)
          bindLong(2, updated_at)
        }
    notifyQueries(419_584_193) { emit ->
      emit("ocaBundleEntity")
    }
    return result
  }

  public fun update(
    content: String,
    updated_at: Long,
    url: String,
  ): QueryResult<Long> {
    val result = driver.execute(-1_897_112_606, """UPDATE ocaBundleEntity SET content = ?, updated_at = ? WHERE url = ?""", 3) {
          bindString(0, content)
          bindLong(1, updated_at)
          bindString(2, url)
        }
    // Listeners on credentialEntity are notified as well as those on ocaBundleEntity.
    notifyQueries(-1_897_112_606) { emit ->
      emit("credentialEntity")
      emit("ocaBundleEntity")
    }
    return result
  }

  public fun clear(): QueryResult<Long> {
    // Deletes every row and binds nothing, hence the parameter count of 0.
    val result = driver.execute(-1_047_770_092, """DELETE FROM ocaBundleEntity""", 0)
    notifyQueries(-1_047_770_092) { emit ->
      emit("credentialEntity")
      emit("ocaBundleEntity")
    }
    return result
  }

  private inner class ExistsQuery<out T : Any>(
    public val url: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ocaBundleEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ocaBundleEntity", listener = listener)
    }

    /**
     * Binds url to the single placeholder each time the query runs, so a re-run after a
     * notification uses the same url.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_947_342_709,
        """SELECT EXISTS(SELECT 1 FROM ocaBundleEntity WHERE url = ? LIMIT 1)""", mapper, 1) {
      bindString(0, url)
    }

    override fun toString(): String = "OcaBundle.sq:exists"
  }

  private inner class GetByUrlQuery<out T : Any>(
    public val url: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ocaBundleEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ocaBundleEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_431_653_189,
        """SELECT ocaBundleEntity.url, ocaBundleEntity.content, ocaBundleEntity.updated_at FROM ocaBundleEntity WHERE url = ? LIMIT 1""",
        mapper, 1) {
      bindString(0, url)
    }

    override fun toString(): String = "OcaBundle.sq:getByUrl"
  }
}
