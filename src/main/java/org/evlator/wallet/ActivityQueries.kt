/*
 * Reads and writes rows of the activityEntity table through a SqlDriver, turning each row's
 * thirteen columns into either a caller-supplied value or an ActivityEntity. Each select comes in
 * two forms: a generic one whose mapper receives the columns read by cursor index, and a
 * convenience one that passes the ActivityEntity constructor into the generic one. The type column
 * is stored as a string and converted to and from ActivityType through
 * activityEntityAdapter.typeAdapter. Every write calls notifyQueries for "activityEntity", and
 * every query object listens on that same table name, so any insert or clear makes all live
 * queries here re-run.
 */
package org.evlator.wallet

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import org.evlator.wallet.credentials.activity.ActivityType

/**
 * TransacterImpl supplies the driver, transactions and notifyQueries; the adapter is used only for
 * the type column, while every other column is bound and read as a plain String or Long.
 */
public class ActivityQueries(driver: SqlDriver, private val activityEntityAdapter: ActivityEntity.Adapter) : TransacterImpl(driver) {
  /**
   * Cursor indices 0 to 12 follow the column order of the SELECT in GetByIdQuery, so reordering
   * either side silently swaps values. The !! asserts on content, base_url and the Long columns
   * throw NullPointerException if the database returns NULL there, while type, frameworkId and the
   * three jwt columns pass null through, and a null type is never decoded.
   */
  public fun <T : Any> getById(id: Long, mapper: (
    id: Long,
    type: ActivityType?,
    content: String,
    frameworkId: String?,
    base_url: String,
    identity_jwt: String?,
    issuance_jwt: String?,
    verification_jwt: String?,
    is_verified: Long,
    is_trusted: Long,
    inserted_at: Long,
    identity_id: Long,
    credential_id: Long,
  ) -> T): Query<T> = GetByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)?.let { activityEntityAdapter.typeAdapter.decode(it) },
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!
    )
  }

  /**
   * The lambda's first parameter is named id_ so it doesn't shadow the method's id, which the
   * query already captured.
   */
  public fun getById(id: Long): Query<ActivityEntity> = getById(id) { id_, type, content,
      frameworkId, base_url, identity_jwt, issuance_jwt, verification_jwt, is_verified, is_trusted,
      inserted_at, identity_id, credential_id ->
    ActivityEntity(
      id_,
      type,
      content,
      frameworkId,
      base_url,
      identity_jwt,
      issuance_jwt,
      verification_jwt,
      is_verified,
      is_trusted,
      inserted_at,
      identity_id,
      credential_id
    )
  }

  /**
   * Same column mapping as getById, so a schema change has to be repeated in all five generic
   * mappers; rows come back newest inserted_at first.
   */
  public fun <T : Any> getByIdentityId(identity_id: Long, mapper: (
    id: Long,
    type: ActivityType?,
    content: String,
    frameworkId: String?,
    base_url: String,
    identity_jwt: String?,
    issuance_jwt: String?,
    verification_jwt: String?,
    is_verified: Long,
    is_trusted: Long,
    inserted_at: Long,
    identity_id: Long,
    credential_id: Long,
  ) -> T): Query<T> = GetByIdentityIdQuery(identity_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)?.let { activityEntityAdapter.typeAdapter.decode(it) },
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!
    )
  }

  /**
   * identity_id_ avoids shadowing the method parameter; the value comes from the row, not from the
   * argument.
   */
  public fun getByIdentityId(identity_id: Long): Query<ActivityEntity> = getByIdentityId(identity_id)
      { id, type, content, frameworkId, base_url, identity_jwt, issuance_jwt, verification_jwt,
      is_verified, is_trusted, inserted_at, identity_id_, credential_id ->
    ActivityEntity(
      id,
      type,
      content,
      frameworkId,
      base_url,
      identity_jwt,
      issuance_jwt,
      verification_jwt,
      is_verified,
      is_trusted,
      inserted_at,
      identity_id_,
      credential_id
    )
  }

  /**
   * Returns every activity for one credential, newest inserted_at first, with the same index-based
   * mapping as the other selects.
   */
  public fun <T : Any> getByCredentialId(credential_id: Long, mapper: (
    id: Long,
    type: ActivityType?,
    content: String,
    frameworkId: String?,
    base_url: String,
    identity_jwt: String?,
    issuance_jwt: String?,
    verification_jwt: String?,
    is_verified: Long,
    is_trusted: Long,
    inserted_at: Long,
    identity_id: Long,
    credential_id: Long,
  ) -> T): Query<T> = GetByCredentialIdQuery(credential_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)?.let { activityEntityAdapter.typeAdapter.decode(it) },
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!
    )
  }

  public fun getByCredentialId(credential_id: Long): Query<ActivityEntity> =
      getByCredentialId(credential_id) { id, type, content, frameworkId, base_url, identity_jwt,
      issuance_jwt, verification_jwt, is_verified, is_trusted, inserted_at, identity_id,
      credential_id_ ->
    ActivityEntity(
      id,
      type,
      content,
      frameworkId,
      base_url,
      identity_jwt,
      issuance_jwt,
      verification_jwt,
      is_verified,
      is_trusted,
      inserted_at,
      identity_id,
      credential_id_
    )
  }

  /**
   * Matches rows whose credential_id is any member of the collection, as one result ordered newest
   * first across all ids. A duplicated id adds a placeholder but cannot duplicate rows, since IN
   * only tests membership.
   */
  public fun <T : Any> getByCredentialIds(credential_id: Collection<Long>, mapper: (
    id: Long,
    type: ActivityType?,
    content: String,
    frameworkId: String?,
    base_url: String,
    identity_jwt: String?,
    issuance_jwt: String?,
    verification_jwt: String?,
    is_verified: Long,
    is_trusted: Long,
    inserted_at: Long,
    identity_id: Long,
    credential_id: Long,
  ) -> T): Query<T> = GetByCredentialIdsQuery(credential_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)?.let { activityEntityAdapter.typeAdapter.decode(it) },
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!
    )
  }

  /**
   * credential_id_ keeps the row's value apart from the collection parameter of the same name.
   */
  public fun getByCredentialIds(credential_id: Collection<Long>): Query<ActivityEntity> =
      getByCredentialIds(credential_id) { id, type, content, frameworkId, base_url, identity_jwt,
      issuance_jwt, verification_jwt, is_verified, is_trusted, inserted_at, identity_id,
      credential_id_ ->
    ActivityEntity(
      id,
      type,
      content,
      frameworkId,
      base_url,
      identity_jwt,
      issuance_jwt,
      verification_jwt,
      is_verified,
      is_trusted,
      inserted_at,
      identity_id,
      credential_id_
    )
  }

  /**
   * Having no parameters, this builds a plain Query from the SQL text instead of a custom
   * subclass. The SELECT has no ORDER BY, so row order is whatever SQLite returns, unlike the
   * filtered queries.
   */
  public fun <T : Any> getAll(mapper: (
    id: Long,
    type: ActivityType?,
    content: String,
    frameworkId: String?,
    base_url: String,
    identity_jwt: String?,
    issuance_jwt: String?,
    verification_jwt: String?,
    is_verified: Long,
    is_trusted: Long,
    inserted_at: Long,
    identity_id: Long,
    credential_id: Long,
  ) -> T): Query<T> = Query(1_312_002_476, arrayOf("activityEntity"), driver, "Activity.sq",
      "getAll",
      """
      |SELECT activityEntity.id, activityEntity.type, activityEntity.content, activityEntity.frameworkId, activityEntity.base_url, activityEntity.identity_jwt, activityEntity.issuance_jwt, activityEntity.verification_jwt, activityEntity.is_verified, activityEntity.is_trusted, activityEntity.inserted_at, activityEntity.identity_id, activityEntity.credential_id FROM activityEntity
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)?.let { activityEntityAdapter.typeAdapter.decode(it) },
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!
    )
  }

  public fun getAll(): Query<ActivityEntity> = getAll { id, type, content, frameworkId, base_url,
      identity_jwt, issuance_jwt, verification_jwt, is_verified, is_trusted, inserted_at,
      identity_id, credential_id ->
    ActivityEntity(
      id,
      type,
      content,
      frameworkId,
      base_url,
      identity_jwt,
      issuance_jwt,
      verification_jwt,
      is_verified,
      is_trusted,
      inserted_at,
      identity_id,
      credential_id
    )
  }

  /**
   * id is absent from the column list, so its value comes from the table's own default. Parameter
   * order puts base_url before frameworkId, following the INSERT column list rather than the
   * select order, and the bind indices below must follow this list.
   */
  public fun insert(
    type: ActivityType?,
    content: String,
    base_url: String,
    frameworkId: String?,
    identity_jwt: String?,
    issuance_jwt: String?,
    verification_jwt: String?,
    is_verified: Long,
    is_trusted: Long,
    inserted_at: Long,
    identity_id: Long,
    credential_id: Long,
  ): QueryResult<Long> {
    // The trailing 12 is the parameter count and must equal both the number of ? marks and the
    // number of bind calls; the same identifier is passed to notifyQueries below.
    val result = driver.execute(1_377_577_466,
        """
        |INSERT INTO activityEntity(type, content, base_url, frameworkId, identity_jwt, issuance_jwt, verification_jwt, is_verified, is_trusted, inserted_at, identity_id, credential_id)
        |VALUES (?,?, ?,?,?, ?,?,?,?,?, ?, ?)
        """.trimMargin(), 12) {
          // A null type binds SQL NULL; otherwise the adapter's string encoding is stored, which
          // getById later decodes.
          bindString(0, type?.let { activityEntityAdapter.typeAdapter.encode(it) })
          bindString(1, content)
          bindString(2, base_url)
          bindString(3, frameworkId)
          bindString(4, identity_jwt)
          bindString(5, issuance_jwt)
          bindString(6, verification_jwt)
          bindLong(7, is_verified)
          bindLong(8, is_trusted)
          bindLong(9, inserted_at)
          bindLong(10, identity_id)
          bindLong(11, credential_id)
        }
    // Notifying after execute means listeners re-run their queries against data that already
    // contains the new row.
    notifyQueries(1_377_577_466) { emit ->
      emit("activityEntity")
    }
    return result
  }

  /**
   * Same as insert but with id as the first column, which shifts every later bind index up by one.
   * A null id binds SQL NULL, leaving the id to the table's rules.
   */
  public fun fullInsert(
    id: Long?,
    type: ActivityType?,
    content: String,
    base_url: String,
    frameworkId: String?,
    identity_jwt: String?,
    issuance_jwt: String?,
    verification_jwt: String?,
    is_verified: Long,
    is_trusted: Long,
    inserted_at: Long,
    identity_id: Long,
    credential_id: Long,
  ): QueryResult<Long> {
    // 13 placeholders here versus 12 in insert; the count, the ? marks and the binds must stay in
    // step.
    val result = driver.execute(-1_179_432_727,
        """
        |INSERT INTO activityEntity(id, type, content, base_url, frameworkId, identity_jwt, issuance_jwt, verification_jwt, is_verified, is_trusted, inserted_at, identity_id, credential_id)
        |VALUES (?, ?, ?, ?,?,?, ?,?,?,?, ?, ?, ?)
        """.trimMargin(), 13) {
          bindLong(0, id)
          bindString(1, type?.let { activityEntityAdapter.typeAdapter.encode(it) })
          bindString(2, content)
          bindString(3, base_url)
          bindString(4, frameworkId)
          bindString(5, identity_jwt)
          bindString(6, issuance_jwt)
          bindString(7, verification_jwt)
          bindLong(8, is_verified)
          bindLong(9, is_trusted)
          bindLong(10, inserted_at)
          bindLong(11, identity_id)
          bindLong(12, credential_id)
        }
    notifyQueries(-1_179_432_727) { emit ->
      emit("activityEntity")
    }
    return result
  }

  /**
   * Deletes every row with no parameters, hence the count 0, then notifies so every live query of
   * this class re-runs and sees an empty table.
   */
  public fun clear(): QueryResult<Long> {
    val result = driver.execute(-1_069_554_964, """DELETE FROM activityEntity""", 0)
    notifyQueries(-1_069_554_964) { emit ->
      emit("activityEntity")
    }
    return result
  }

  /**
   * Holds the bound id and re-runs its statement each time it executes. Listener registration is
   * per table, so any write notification for activityEntity reaches it, even one for a row with
   * another id.
   */
  private inner class GetByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("activityEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("activityEntity", listener = listener)
    }

    /**
     * The id is rebound at index 0 on every execution, so each run reads current data rather than
     * a stored result.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2_017_412_391,
        """
        |SELECT activityEntity.id, activityEntity.type, activityEntity.content, activityEntity.frameworkId, activityEntity.base_url, activityEntity.identity_jwt, activityEntity.issuance_jwt, activityEntity.verification_jwt, activityEntity.is_verified, activityEntity.is_trusted, activityEntity.inserted_at, activityEntity.identity_id, activityEntity.credential_id FROM activityEntity WHERE id = ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "Activity.sq:getById"
  }

  /**
   * Same listener wiring as GetByIdQuery; only the WHERE column and the descending inserted_at
   * ordering differ.
   */
  private inner class GetByIdentityIdQuery<out T : Any>(
    public val identity_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("activityEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("activityEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_414_246_021,
        """
        |SELECT activityEntity.id, activityEntity.type, activityEntity.content, activityEntity.frameworkId, activityEntity.base_url, activityEntity.identity_jwt, activityEntity.issuance_jwt, activityEntity.verification_jwt, activityEntity.is_verified, activityEntity.is_trusted, activityEntity.inserted_at, activityEntity.identity_id, activityEntity.credential_id FROM activityEntity WHERE identity_id = ? ORDER BY inserted_at DESC
        """.trimMargin(), mapper, 1) {
      bindLong(0, identity_id)
    }

    override fun toString(): String = "Activity.sq:getByIdentityId"
  }

  /**
   * Filters by one credential_id and orders newest first; listens on the whole activityEntity
   * table like the others.
   */
  private inner class GetByCredentialIdQuery<out T : Any>(
    public val credential_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("activityEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("activityEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_925_394_210,
        """
        |SELECT activityEntity.id, activityEntity.type, activityEntity.content, activityEntity.frameworkId, activityEntity.base_url, activityEntity.identity_jwt, activityEntity.issuance_jwt, activityEntity.verification_jwt, activityEntity.is_verified, activityEntity.is_trusted, activityEntity.inserted_at, activityEntity.identity_id, activityEntity.credential_id FROM activityEntity WHERE credential_id = ? ORDER BY inserted_at DESC
        """.trimMargin(), mapper, 1) {
      bindLong(0, credential_id)
    }

    override fun toString(): String = "Activity.sq:getByCredentialId"
  }

  /**
   * The collection is held by reference and its size is read inside execute, so each run builds
   * placeholders from the collection's contents at that moment.
   */
  private inner class GetByCredentialIdsQuery<out T : Any>(
    public val credential_id: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("activityEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("activityEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // One placeholder per id; the statement text varies, so it is not cached (identifier null).
      val credential_idIndexes = createArguments(count = credential_id.size)
      // createArguments yields a parenthesised placeholder list, for example ids [5, 9, 12] give
      // three placeholders bound at indices 0, 1 and 2. The parameter count passed here is the
      // same size, keeping text and bindings aligned.
      return driver.executeQuery(null,
          """
          |SELECT activityEntity.id, activityEntity.type, activityEntity.content, activityEntity.frameworkId, activityEntity.base_url, activityEntity.identity_jwt, activityEntity.issuance_jwt, activityEntity.verification_jwt, activityEntity.is_verified, activityEntity.is_trusted, activityEntity.inserted_at, activityEntity.identity_id, activityEntity.credential_id FROM activityEntity WHERE credential_id IN $credential_idIndexes ORDER BY inserted_at DESC
          """.trimMargin(), mapper, credential_id.size) {
        // Binding indices follow the collection's iteration order, matching the placeholders left
        // to right.
        credential_id.forEachIndexed { index, credential_id_ ->
          bindLong(index, credential_id_)
        }
      }
    }

    override fun toString(): String = "Activity.sq:getByCredentialIds"
  }
}
