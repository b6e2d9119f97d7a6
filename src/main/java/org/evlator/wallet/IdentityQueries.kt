/*
 * Reads and writes rows of the identityEntity table through a SQLDelight driver, and tells the
 * driver which tables each write touched so that live queries on those tables run again. Each read
 * comes in two forms. The generic form hands the nine columns, in fixed order, to a mapper the
 * caller supplies. The shorthand form passes that mapper a constructor that builds IdentityEntity.
 * Reads with no argument are plain Query objects with fixed SQL, while reads that take an id or
 * name use private inner Query subclasses that bind the value each time they run and listen on
 * every table their SQL reads. Writes run through driver.execute, then call notifyQueries with the
 * same integer key, and return the driver's result.
 */
package org.evlator.wallet

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Inherits transaction support and notifyQueries from TransacterImpl; every query below runs
 * against this driver and registers its listeners on it.
 */
class IdentityQueries(
    driver: SqlDriver
) : TransacterImpl(driver) {
    /**
     * Cursor positions follow the SELECT order, from 0 for id to 8 for is_pid. The !! unwraps mean
     * that a NULL stored in id, name, tokens or fk_issuer_url throws when that row is mapped. The
     * other five columns pass through as nullable, and is_pid keeps a null as null rather than
     * turning it into 0.
     */
    fun <T : Any> getAll(mapper: (
        id: Long,
        name: String,
        tokens: String,
        frost_blob: String?,
        emergency_tokens: String?,
        oidc_settings: String?,
        fk_issuer_url: String,
        credential_configuration_ids: String?,
        is_pid: Long?
    ) -> T): Query<T> = Query(-1989279589, arrayOf("identityEntity"), driver, "Identity.sq", "getAll", """
  |SELECT identityEntity.id, identityEntity.name, identityEntity.tokens, identityEntity.frost_blob, identityEntity.emergency_tokens, identityEntity.oidc_settings, identityEntity.fk_issuer_url, identityEntity.credential_configuration_ids, identityEntity.is_pid FROM identityEntity
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)
    )
  }

  /**
   * Maps each row straight to IdentityEntity, with arguments in column order; an empty table gives
   * an empty result.
   */
  fun getAll(): Query<IdentityEntity> = getAll { id, name, tokens, frost_blob, emergency_tokens, oidc_settings, fk_issuer_url, credential_configuration_ids, is_pid ->
    IdentityEntity(
      id,
      name,
      tokens,
      frost_blob,
      emergency_tokens,
      oidc_settings,
      fk_issuer_url,
      credential_configuration_ids,
      is_pid
    )
  }

  /**
   * Matches only rows whose is_pid equals 1; rows with is_pid NULL are left out, because in SQL
   * NULL = 1 is not true.
   */
  fun <T : Any> getPids(mapper: (
    id: Long,
    name: String,
    tokens: String,
    frost_blob: String?,
    emergency_tokens: String?,
    oidc_settings: String?,
    fk_issuer_url: String,
    credential_configuration_ids: String?,
    is_pid: Long?
  ) -> T): Query<T> = Query(-1537681266, arrayOf("identityEntity"), driver, "Identity.sq", "getPids", """
  |SELECT identityEntity.id, identityEntity.name, identityEntity.tokens, identityEntity.frost_blob, identityEntity.emergency_tokens, identityEntity.oidc_settings, identityEntity.fk_issuer_url, identityEntity.credential_configuration_ids, identityEntity.is_pid FROM identityEntity WHERE is_pid = 1
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)
    )
  }

  fun getPids(): Query<IdentityEntity> = getPids { id, name, tokens, frost_blob, emergency_tokens, oidc_settings, fk_issuer_url, credential_configuration_ids, is_pid ->
    IdentityEntity(
      id,
      name,
      tokens,
      frost_blob,
      emergency_tokens,
      oidc_settings,
      fk_issuer_url,
      credential_configuration_ids,
      is_pid
    )
  }

  /**
   * Mirror of getPids with is_pid = 0. A row with is_pid NULL appears in neither getPids nor
   * getNonPids, so the two results together can hold fewer rows than getAll.
   */
  fun <T : Any> getNonPids(mapper: (
    id: Long,
    name: String,
    tokens: String,
    frost_blob: String?,
    emergency_tokens: String?,
    oidc_settings: String?,
    fk_issuer_url: String,
    credential_configuration_ids: String?,
    is_pid: Long?
  ) -> T): Query<T> = Query(-536352081, arrayOf("identityEntity"), driver, "Identity.sq", "getNonPids", """
  |SELECT identityEntity.id, identityEntity.name, identityEntity.tokens, identityEntity.frost_blob, identityEntity.emergency_tokens, identityEntity.oidc_settings, identityEntity.fk_issuer_url, identityEntity.credential_configuration_ids, identityEntity.is_pid FROM identityEntity WHERE is_pid = 0
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)
    )
  }

  fun getNonPids(): Query<IdentityEntity> = getNonPids { id, name, tokens, frost_blob, emergency_tokens, oidc_settings, fk_issuer_url, credential_configuration_ids, is_pid ->
    IdentityEntity(
      id,
      name,
      tokens,
      frost_blob,
      emergency_tokens,
      oidc_settings,
      fk_issuer_url,
      credential_configuration_ids,
      is_pid
    )
  }

  /**
   * COUNT(id) always yields exactly one row, so the !! holds even on an empty table. With no rows
   * where is_pid is 0 the result is 0; with three such rows it is 3.
   */
  fun getNonPidCount(): Query<Long> = Query(1832176939, arrayOf("identityEntity"), driver, "Identity.sq", "getNonPidCount", """
  |SELECT COUNT(id) FROM identityEntity WHERE is_pid = 0
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Delegates to GetByNameQuery, which binds the name when the query runs rather than writing it
   * into the SQL. The match is by equality, so every row with that name is returned.
   */
  fun <T : Any> getByName(name: String, mapper: (
    id: Long,
    name: String,
    tokens: String,
    frost_blob: String?,
    emergency_tokens: String?,
    oidc_settings: String?,
    fk_issuer_url: String,
    credential_configuration_ids: String?,
    is_pid: Long?
  ) -> T): Query<T> = GetByNameQuery(name) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)
    )
  }

  /**
   * The lambda parameter is called name_ so that it does not shadow the function's own name
   * argument.
   */
  fun getByName(name: String): Query<IdentityEntity> = getByName(name) { id, name_, tokens, frost_blob, emergency_tokens, oidc_settings, fk_issuer_url, credential_configuration_ids, is_pid ->
    IdentityEntity(
      id,
      name_,
      tokens,
      frost_blob,
      emergency_tokens,
      oidc_settings,
      fk_issuer_url,
      credential_configuration_ids,
      is_pid
    )
  }

  /**
   * Backed by GetByIdQuery; an id with no row gives an empty result rather than an error.
   */
  fun <T : Any> getById(id: Long, mapper: (
    id: Long,
    name: String,
    tokens: String,
    frost_blob: String?,
    emergency_tokens: String?,
    oidc_settings: String?,
    fk_issuer_url: String,
    credential_configuration_ids: String?,
    is_pid: Long?
  ) -> T): Query<T> = GetByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)
    )
  }

  fun getById(id: Long): Query<IdentityEntity> = getById(id) { id_, name, tokens, frost_blob, emergency_tokens, oidc_settings, fk_issuer_url, credential_configuration_ids, is_pid ->
    IdentityEntity(
      id_,
      name,
      tokens,
      frost_blob,
      emergency_tokens,
      oidc_settings,
      fk_issuer_url,
      credential_configuration_ids,
      is_pid
    )
  }

  /**
   * This id identifies a row of activityEntity, not an identity; the query joins through
   * activityEntity.identity_id to reach the identity that owns it.
   */
  fun <T : Any> getByActivityId(id: Long, mapper: (
    id: Long,
    name: String,
    tokens: String,
    frost_blob: String?,
    emergency_tokens: String?,
    oidc_settings: String?,
    fk_issuer_url: String,
    credential_configuration_ids: String?,
    is_pid: Long?
  ) -> T): Query<T> = GetByActivityIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)
    )
  }

  fun getByActivityId(id: Long): Query<IdentityEntity> = getByActivityId(id) { id_, name, tokens, frost_blob, emergency_tokens, oidc_settings, fk_issuer_url, credential_configuration_ids, is_pid ->
    IdentityEntity(
      id_,
      name,
      tokens,
      frost_blob,
      emergency_tokens,
      oidc_settings,
      fk_issuer_url,
      credential_configuration_ids,
      is_pid
    )
  }

  /**
   * Returns only identity ids, found by matching credentialEntity.fk_identity_id for the given
   * credential id; an unknown credential id gives no rows.
   */
  fun getIdByCredentialId(id: Long): Query<Long> = GetIdByCredentialIdQuery(id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * EXISTS always returns a single value of 0 or 1, which getBoolean reads. The result is false
   * for an empty table and true once any row exists, and LIMIT 1 stops the inner scan at the first
   * row.
   */
  fun existId(): Query<Boolean> = Query(1517126210, arrayOf("identityEntity"), driver, "Identity.sq", "existId", "SELECT EXISTS (SELECT 1 FROM identityEntity LIMIT 1)") { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * id, frost_blob and emergency_tokens are not in the column list, so those columns take whatever
   * the table supplies when they are omitted; fullInsert sets them explicitly.
   */
  fun insert(
    name: String,
    tokens: String,
    oidc_settings: String?,
    fk_issuer_url: String,
    credential_configuration_ids: String?,
    is_pid: Long?,
  ): QueryResult<Long> {
    // Binds are zero-based and must follow the column order in the INSERT; the final argument, 6,
    // is the parameter count and has to match the number of placeholders.
    val result = driver.execute(-1923704599, """
        |INSERT INTO identityEntity(name, tokens, oidc_settings, fk_issuer_url, credential_configuration_ids, is_pid)
        |VALUES (?, ?, ? ,? , ?, ?)
        """.trimMargin(), 6) {
          bindString(0, name)
          bindString(1, tokens)
          bindString(2, oidc_settings)
          bindString(3, fk_issuer_url)
          bindString(4, credential_configuration_ids)
          // bindLong accepts null, so a null is_pid is stored as NULL, and that row then shows up
          // in neither getPids nor getNonPids.
          bindLong(5, is_pid)
        }
    // Runs after the insert, so any Query listening on identityEntity, such as getAll or getPids,
    // queries again and sees the new row.
    notifyQueries(-1923704599) { emit ->
      emit("identityEntity")
    }
    return result
  }

  fun fullInsert(
    id: Long?,
    name: String,
    tokens: String,
    frost_blob: String?,
    emergency_tokens: String?,
    oidc_settings: String?,
    fk_issuer_url: String,
    credential_configuration_ids: String?,
    is_pid: Long?,
  ): QueryResult<Long> {
    // Uses the same binding scheme as insert but covers all nine columns, including id, in the
    // order of the column list.
    val result = driver.execute(-483481512, """
        |INSERT INTO identityEntity(id, name, tokens, frost_blob, emergency_tokens, oidc_settings, fk_issuer_url, credential_configuration_ids, is_pid)
        |VALUES (?, ?, ?,?,?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          bindLong(0, id)
          bindString(1, name)
          bindString(2, tokens)
          bindString(3, frost_blob)
          bindString(4, emergency_tokens)
          bindString(5, oidc_settings)
          bindString(6, fk_issuer_url)
          bindString(7, credential_configuration_ids)
          bindLong(8, is_pid)
        }
    notifyQueries(-483481512) { emit ->
      emit("identityEntity")
    }
    return result
  }

  fun removeById(id: Long): QueryResult<Long> {
    val result = driver.execute(1696736422, """DELETE FROM identityEntity WHERE id = ?""", 1) {
          bindLong(0, id)
        }
    // Notifies listeners on activityEntity, credentialEntity and deferredCredentialEntity as well
    // as identityEntity. Queries over those tables, such as getByActivityId and
    // getIdByCredentialId, therefore run again after the delete.
    notifyQueries(1696736422) { emit ->
      emit("activityEntity")
      emit("credentialEntity")
      emit("deferredCredentialEntity")
      emit("identityEntity")
    }
    return result
  }

  fun removeByName(name: String): QueryResult<Long> {
    // Deletes every row with the given name, not just one, when names repeat.
    val result = driver.execute(-1523721386, """DELETE FROM identityEntity WHERE name = ?""", 1) {
          bindString(0, name)
        }
    notifyQueries(-1523721386) { emit ->
      emit("activityEntity")
      emit("credentialEntity")
      emit("deferredCredentialEntity")
      emit("identityEntity")
    }
    return result
  }

  fun setBackup(
    frost_blob: String?,
    emergency_tokens: String?,
    name: String,
  ): QueryResult<Long> {
    // Matches by name rather than id. Both backup columns are written together, so passing null
    // for either one stores NULL in it.
    val result = driver.execute(-865793900, """
        |UPDATE identityEntity SET frost_blob = ?, emergency_tokens = ? WHERE  name = ?
        """.trimMargin(), 3) {
          bindString(0, frost_blob)
          bindString(1, emergency_tokens)
          bindString(2, name)
        }
    // Notifies credentialEntity and deferredCredentialEntity listeners along with identityEntity;
    // activityEntity is not notified here, unlike in the delete operations.
    notifyQueries(-865793900) { emit ->
      emit("credentialEntity")
      emit("deferredCredentialEntity")
      emit("identityEntity")
    }
    return result
  }

  fun setTokens(tokens: String, id: Long): QueryResult<Long> {
    // Replaces the whole tokens string for one id. An id with no row changes nothing, but
    // listeners are still notified below.
    val result = driver.execute(-337307540, """UPDATE identityEntity SET tokens = ? WHERE id = ?""", 2) {
          bindString(0, tokens)
          bindLong(1, id)
        }
    notifyQueries(-337307540) { emit ->
      emit("credentialEntity")
      emit("deferredCredentialEntity")
      emit("identityEntity")
    }
    return result
  }

  fun clear(): QueryResult<Long> {
    // Has no WHERE clause and no parameters, hence the count of 0 and no binder lambda.
    val result = driver.execute(1871993373, """DELETE FROM identityEntity""", 0)
    notifyQueries(1871993373) { emit ->
      emit("activityEntity")
      emit("credentialEntity")
      emit("deferredCredentialEntity")
      emit("identityEntity")
    }
    return result
  }

  /**
   * Each inner query class keeps its bound argument as a field, so every run after a notification
   * binds the same value again.
   */
  private inner class GetByNameQuery<out T : Any>(
    val name: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers only on identityEntity, the one table this SELECT reads; any write that emits that
     * table name wakes this query.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("identityEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("identityEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-629647800, """
        |SELECT identityEntity.id, identityEntity.name, identityEntity.tokens, identityEntity.frost_blob, identityEntity.emergency_tokens, identityEntity.oidc_settings, identityEntity.fk_issuer_url, identityEntity.credential_configuration_ids, identityEntity.is_pid FROM identityEntity WHERE name = ?
        """.trimMargin(), mapper, 1) {
      bindString(0, name)
    }

    override fun toString(): String = "Identity.sq:getByName"
  }

  private inner class GetByIdQuery<out T : Any>(
    val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("identityEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("identityEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1538083816, """
        |SELECT identityEntity.id, identityEntity.name, identityEntity.tokens, identityEntity.frost_blob, identityEntity.emergency_tokens, identityEntity.oidc_settings, identityEntity.fk_issuer_url, identityEntity.credential_configuration_ids, identityEntity.is_pid FROM identityEntity WHERE id = ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "Identity.sq:getById"
  }

  private inner class GetByActivityIdQuery<out T : Any>(
    val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on both joined tables, so a change to activityEntity alone, such as a new activity
     * pointing at an identity, also makes this query run again.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("identityEntity", "activityEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("identityEntity", "activityEntity", listener = listener)
    }

    /**
     * The join is INNER, so an activity whose identity_id matches no identity row yields nothing.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1811296633, """
        |SELECT i.id, i.name, i.tokens, i.frost_blob, i.emergency_tokens, i.oidc_settings, i.fk_issuer_url, i.credential_configuration_ids, i.is_pid FROM identityEntity i
        |INNER JOIN activityEntity a ON i.id = a.identity_id
        |WHERE a.id = ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "Identity.sq:getByActivityId"
  }

  private inner class GetIdByCredentialIdQuery<out T : Any>(
    val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on credentialEntity as well as identityEntity, because the result depends on
     * credentialEntity.fk_identity_id.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("identityEntity", "credentialEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("identityEntity", "credentialEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-2054145270, """
        |SELECT i.id FROM identityEntity i
        |INNER JOIN credentialEntity c ON i.id = c.fk_identity_id
        |WHERE c.id = ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "Identity.sq:getIdByCredentialId"
  }
}
