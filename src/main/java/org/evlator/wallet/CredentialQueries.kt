/*
 * Runs the SQL for one credentialEntity table through a SqlDriver and turns each result row into
 * caller-chosen objects. Every read returns a Query whose row mapper reads the eleven columns by
 * index and decodes the two enum-typed columns from stored text with credentialEntityAdapter. Each
 * read comes in two forms: one takes a mapper lambda, and one wraps it to build CredentialEntity.
 * Writes call driver.execute and then notifyQueries with table names, so any Query listening on
 * "credentialEntity" through the driver is told to re-run. No call order is required, but insert
 * expects the named identity row to exist already.
 */
package org.evlator.wallet

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import org.evlator.credentials.models.credential.CredentialType
import org.evlator.credentials.models.metadata.KeyMaterialType

/**
 * Holds the driver through TransacterImpl and the adapter that encodes and decodes
 * key_material_type and credential_type. Both are shared by every query and by the private inner
 * Query classes below.
 */
public class CredentialQueries(
  driver: SqlDriver,
  private val credentialEntityAdapter: CredentialEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Reads every row unfiltered. The mapper reads columns 0 to 10 in SELECT order, so the SELECT
   * list and the cursor indices must change together. Only column 7 (fk_oca_bundle_url) may be
   * null. Every other column is read with !!, so a NULL there throws while mapping. The numeric
   * first argument is the statement identifier handed to the driver, and "credentialEntity" is the
   * table this Query listens on.
   */
  public fun <T : Any> getAll(mapper: (
    id: Long,
    name: String,
    metadata: String,
    key_material_type: KeyMaterialType,
    credential_type: CredentialType,
    payload: String,
    doc_type: String,
    fk_oca_bundle_url: String?,
    fk_identity_id: Long,
    used: Long,
    created_at: Long,
  ) -> T): Query<T> = Query(-730403852, arrayOf("credentialEntity"), driver, "Credential.sq",
      "getAll",
      """
      |SELECT credentialEntity.id, credentialEntity.name, credentialEntity.metadata, credentialEntity.key_material_type, credentialEntity.credential_type, credentialEntity.payload, credentialEntity.doc_type, credentialEntity.fk_oca_bundle_url, credentialEntity.fk_identity_id, credentialEntity.used, credentialEntity.created_at FROM credentialEntity
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      credentialEntityAdapter.key_material_typeAdapter.decode(cursor.getString(3)!!),
      credentialEntityAdapter.credential_typeAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!
    )
  }

  /**
   * Passes a constructor-shaped lambda to the generic getAll, so each row becomes one
   * CredentialEntity with the same eleven values in the same order.
   */
  public fun getAll(): Query<CredentialEntity> = getAll { id, name, metadata,
      key_material_type, credential_type, payload, doc_type, fk_oca_bundle_url, fk_identity_id,
      used, created_at ->
    CredentialEntity(
      id,
      name,
      metadata,
      key_material_type,
      credential_type,
      payload,
      doc_type,
      fk_oca_bundle_url,
      fk_identity_id,
      used,
      created_at
    )
  }

  /**
   * Same columns and mapping as getAll, filtered to rows whose used column is exactly 0. After
   * useCredential sets used = 1 on a row, that row no longer appears here.
   */
  public fun <T : Any> getAllUnused(mapper: (
    id: Long,
    name: String,
    metadata: String,
    key_material_type: KeyMaterialType,
    credential_type: CredentialType,
    payload: String,
    doc_type: String,
    fk_oca_bundle_url: String?,
    fk_identity_id: Long,
    used: Long,
    created_at: Long,
  ) -> T): Query<T> = Query(2132547306, arrayOf("credentialEntity"), driver, "Credential.sq",
      "getAllUnused",
      """
      |SELECT credentialEntity.id, credentialEntity.name, credentialEntity.metadata, credentialEntity.key_material_type, credentialEntity.credential_type, credentialEntity.payload, credentialEntity.doc_type, credentialEntity.fk_oca_bundle_url, credentialEntity.fk_identity_id, credentialEntity.used, credentialEntity.created_at FROM credentialEntity WHERE used = 0
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      credentialEntityAdapter.key_material_typeAdapter.decode(cursor.getString(3)!!),
      credentialEntityAdapter.credential_typeAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!
    )
  }

  /**
   * Typed wrapper over getAllUnused that builds a CredentialEntity from each row.
   */
  public fun getAllUnused(): Query<CredentialEntity> = getAllUnused { id, name, metadata,
      key_material_type, credential_type, payload, doc_type, fk_oca_bundle_url, fk_identity_id,
      used, created_at ->
    CredentialEntity(
      id,
      name,
      metadata,
      key_material_type,
      credential_type,
      payload,
      doc_type,
      fk_oca_bundle_url,
      fk_identity_id,
      used,
      created_at
    )
  }

  /**
   * Filters on exact used equality, on membership of credential_type in the given collection, and
   * on exact doc_type. For example, used = 0, types {A, B} and doc_type "x" match only unused rows
   * of type A or B whose doc_type is "x". The collection's size decides how many placeholders the
   * SQL gets; see GetAllByTypesAndDocTypeWhereQuery.
   */
  public fun <T : Any> getAllByTypesAndDocTypeWhere(
    used: Long,
    credential_type: Collection<CredentialType>,
    doc_type: String,
    mapper: (
      id: Long,
      name: String,
      metadata: String,
      key_material_type: KeyMaterialType,
      credential_type: CredentialType,
      payload: String,
      doc_type: String,
      fk_oca_bundle_url: String?,
      fk_identity_id: Long,
      used: Long,
      created_at: Long,
    ) -> T,
  ): Query<T> = GetAllByTypesAndDocTypeWhereQuery(used, credential_type, doc_type) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      credentialEntityAdapter.key_material_typeAdapter.decode(cursor.getString(3)!!),
      credentialEntityAdapter.credential_typeAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!
    )
  }

  /**
   * Typed wrapper; the filter arguments only narrow the rows and are not copied into the entities.
   */
  public fun getAllByTypesAndDocTypeWhere(
    used: Long,
    credential_type: Collection<CredentialType>,
    doc_type: String,
  ): Query<CredentialEntity> = getAllByTypesAndDocTypeWhere(used, credential_type, doc_type) {
      // The trailing underscores keep these row values apart from the function's own
      // credential_type, doc_type and used parameters. That way the entity gets each row's stored
      // values rather than the filter arguments.
      id, name, metadata, key_material_type, credential_type_, payload, doc_type_, fk_oca_bundle_url,
      fk_identity_id, used_, created_at ->
    CredentialEntity(
      id,
      name,
      metadata,
      key_material_type,
      credential_type_,
      payload,
      doc_type_,
      fk_oca_bundle_url,
      fk_identity_id,
      used_,
      created_at
    )
  }

  /**
   * Like getAllByTypesAndDocTypeWhere but without the doc_type condition: it matches exact used
   * and any of the listed credential types.
   */
  public fun <T : Any> getAllByTypesWhere(
    used: Long,
    credential_type: Collection<CredentialType>,
    mapper: (
      id: Long,
      name: String,
      metadata: String,
      key_material_type: KeyMaterialType,
      credential_type: CredentialType,
      payload: String,
      doc_type: String,
      fk_oca_bundle_url: String?,
      fk_identity_id: Long,
      used: Long,
      created_at: Long,
    ) -> T,
  ): Query<T> = GetAllByTypesWhereQuery(used, credential_type) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      credentialEntityAdapter.key_material_typeAdapter.decode(cursor.getString(3)!!),
      credentialEntityAdapter.credential_typeAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!
    )
  }

  /**
   * Typed wrapper. credential_type_ and used_ name the row's values, apart from the filter
   * parameters of the same names.
   */
  public fun getAllByTypesWhere(used: Long, credential_type: Collection<CredentialType>):
      Query<CredentialEntity> = getAllByTypesWhere(used, credential_type) { id, name, metadata,
      key_material_type, credential_type_, payload, doc_type, fk_oca_bundle_url, fk_identity_id,
      used_, created_at ->
    CredentialEntity(
      id,
      name,
      metadata,
      key_material_type,
      credential_type_,
      payload,
      doc_type,
      fk_oca_bundle_url,
      fk_identity_id,
      used_,
      created_at
    )
  }

  /**
   * Matches rows whose credential_type is in the collection, whatever their used or doc_type
   * values.
   */
  public fun <T : Any> getAllByTypes(credential_type: Collection<CredentialType>,
      mapper: (
    id: Long,
    name: String,
    metadata: String,
    key_material_type: KeyMaterialType,
    credential_type: CredentialType,
    payload: String,
    doc_type: String,
    fk_oca_bundle_url: String?,
    fk_identity_id: Long,
    used: Long,
    created_at: Long,
  ) -> T): Query<T> = GetAllByTypesQuery(credential_type) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      credentialEntityAdapter.key_material_typeAdapter.decode(cursor.getString(3)!!),
      credentialEntityAdapter.credential_typeAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!
    )
  }

  /**
   * Typed wrapper over getAllByTypes; credential_type_ is the row's own decoded type.
   */
  public fun getAllByTypes(credential_type: Collection<CredentialType>):
      Query<CredentialEntity> = getAllByTypes(credential_type) { id, name, metadata,
      key_material_type, credential_type_, payload, doc_type, fk_oca_bundle_url, fk_identity_id,
      used, created_at ->
    CredentialEntity(
      id,
      name,
      metadata,
      key_material_type,
      credential_type_,
      payload,
      doc_type,
      fk_oca_bundle_url,
      fk_identity_id,
      used,
      created_at
    )
  }

  /**
   * Single-type form of the filtered reads: it takes one CredentialType rather than a collection,
   * with used fixed at 0 in the SQL.
   */
  public fun <T : Any> getUnusedByTypeAndDocType(
    credential_type: CredentialType,
    doc_type: String,
    mapper: (
      id: Long,
      name: String,
      metadata: String,
      key_material_type: KeyMaterialType,
      credential_type: CredentialType,
      payload: String,
      doc_type: String,
      fk_oca_bundle_url: String?,
      fk_identity_id: Long,
      used: Long,
      created_at: Long,
    ) -> T,
  ): Query<T> = GetUnusedByTypeAndDocTypeQuery(credential_type, doc_type) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      credentialEntityAdapter.key_material_typeAdapter.decode(cursor.getString(3)!!),
      credentialEntityAdapter.credential_typeAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!
    )
  }

  /**
   * Typed wrapper; credential_type_ and doc_type_ carry the row's values into the entity.
   */
  public fun getUnusedByTypeAndDocType(credential_type: CredentialType, doc_type: String):
      Query<CredentialEntity> = getUnusedByTypeAndDocType(credential_type, doc_type) { id, name,
      metadata, key_material_type, credential_type_, payload, doc_type_, fk_oca_bundle_url,
      fk_identity_id, used, created_at ->
    CredentialEntity(
      id,
      name,
      metadata,
      key_material_type,
      credential_type_,
      payload,
      doc_type_,
      fk_oca_bundle_url,
      fk_identity_id,
      used,
      created_at
    )
  }

  /**
   * Looks up rows by id. The returned Query can hold zero rows when no id matches; the caller
   * chooses how to read it.
   */
  public fun <T : Any> getById(id: Long, mapper: (
    id: Long,
    name: String,
    metadata: String,
    key_material_type: KeyMaterialType,
    credential_type: CredentialType,
    payload: String,
    doc_type: String,
    fk_oca_bundle_url: String?,
    fk_identity_id: Long,
    used: Long,
    created_at: Long,
  ) -> T): Query<T> = GetByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      credentialEntityAdapter.key_material_typeAdapter.decode(cursor.getString(3)!!),
      credentialEntityAdapter.credential_typeAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!
    )
  }

  /**
   * Typed wrapper. id_ is the row's id, which keeps it apart from the id parameter used as the
   * filter.
   */
  public fun getById(id: Long): Query<CredentialEntity> = getById(id) { id_, name,
      metadata, key_material_type, credential_type, payload, doc_type, fk_oca_bundle_url,
      fk_identity_id, used, created_at ->
    CredentialEntity(
      id_,
      name,
      metadata,
      key_material_type,
      credential_type,
      payload,
      doc_type,
      fk_oca_bundle_url,
      fk_identity_id,
      used,
      created_at
    )
  }

  /**
   * Looks up rows whose name equals the argument exactly, with SQL text equality.
   */
  public fun <T : Any> getByName(name: String, mapper: (
    id: Long,
    name: String,
    metadata: String,
    key_material_type: KeyMaterialType,
    credential_type: CredentialType,
    payload: String,
    doc_type: String,
    fk_oca_bundle_url: String?,
    fk_identity_id: Long,
    used: Long,
    created_at: Long,
  ) -> T): Query<T> = GetByNameQuery(name) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      credentialEntityAdapter.key_material_typeAdapter.decode(cursor.getString(3)!!),
      credentialEntityAdapter.credential_typeAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!
    )
  }

  /**
   * Typed wrapper; name_ is the row's stored name.
   */
  public fun getByName(name: String): Query<CredentialEntity> = getByName(name) { id,
      name_, metadata, key_material_type, credential_type, payload, doc_type, fk_oca_bundle_url,
      fk_identity_id, used, created_at ->
    CredentialEntity(
      id,
      name_,
      metadata,
      key_material_type,
      credential_type,
      payload,
      doc_type,
      fk_oca_bundle_url,
      fk_identity_id,
      used,
      created_at
    )
  }

  /**
   * Returns all rows linked to one identity through fk_identity_id.
   */
  public fun <T : Any> getByIdentity(fk_identity_id: Long, mapper: (
    id: Long,
    name: String,
    metadata: String,
    key_material_type: KeyMaterialType,
    credential_type: CredentialType,
    payload: String,
    doc_type: String,
    fk_oca_bundle_url: String?,
    fk_identity_id: Long,
    used: Long,
    created_at: Long,
  ) -> T): Query<T> = GetByIdentityQuery(fk_identity_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      credentialEntityAdapter.key_material_typeAdapter.decode(cursor.getString(3)!!),
      credentialEntityAdapter.credential_typeAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!
    )
  }

  /**
   * Typed wrapper; fk_identity_id_ is the row's foreign key value.
   */
  public fun getByIdentity(fk_identity_id: Long): Query<CredentialEntity> =
      getByIdentity(fk_identity_id) { id, name, metadata, key_material_type, credential_type,
      payload, doc_type, fk_oca_bundle_url, fk_identity_id_, used, created_at ->
    CredentialEntity(
      id,
      name,
      metadata,
      key_material_type,
      credential_type,
      payload,
      doc_type,
      fk_oca_bundle_url,
      fk_identity_id_,
      used,
      created_at
    )
  }

  /**
   * Inserts a credential without an id or used value, so those columns get whatever the table
   * gives omitted columns. The identity is given by name, not id, and is resolved inside the
   * statement.
   */
  public fun insert(
    name: String,
    metadata: String,
    key_material_type: KeyMaterialType,
    credential_type: CredentialType,
    payload: String,
    doc_type: String,
    oca_bundle_url: String?,
    identity_name: String,
    created_at: Long,
  ): QueryResult<Long> {
    // The subquery turns identity_name into its identityEntity id. If no identity has that name,
    // fk_identity_id receives NULL, which the readers' non-null mapping of column 8 does not
    // accept. Create the identity first.
    val result = driver.execute(-664828862, """
        |INSERT INTO credentialEntity(name, metadata, key_material_type, credential_type, payload, doc_type, fk_oca_bundle_url, fk_identity_id, created_at)
        |VALUES (?, ?, ?, ?, ?, ?, ?, (SELECT id FROM identityEntity WHERE name = ?), ?)
        """.trimMargin(), 9) {
          // Bind indices are zero-based and follow the column list: name at 0 through created_at
          // at 8, nine in all, matching the count passed to execute.
          bindString(0, name)
          bindString(1, metadata)
          // Enums are stored as the adapter's encoded text, and readers decode them with the same
          // adapter, so both directions must stay in step.
          bindString(2, credentialEntityAdapter.key_material_typeAdapter.encode(key_material_type))
          bindString(3, credentialEntityAdapter.credential_typeAdapter.encode(credential_type))
          bindString(4, payload)
          bindString(5, doc_type)
          // oca_bundle_url is nullable; a null binds SQL NULL, which getAll reads back as null in
          // column 7.
          bindString(6, oca_bundle_url)
          // Index 7 fills the subquery's placeholder, not a column value directly.
          bindString(7, identity_name)
          // created_at is whatever Long the caller passes; this class does no conversion.
          bindLong(8, created_at)
        }
    // Runs after the statement so listeners re-query only once the row is written. It uses the
    // same identifier as the execute call above.
    notifyQueries(-664828862) { emit ->
      emit("credentialEntity")
    }
    // Returns the driver's QueryResult for the INSERT unchanged.
    return result
  }

  /**
   * Writes every column explicitly, including id, used and fk_identity_id, so a row read back
   * through getAll can be written again with all its values.
   */
  public fun fullInsert(
    id: Long?,
    name: String,
    metadata: String,
    key_material_type: KeyMaterialType,
    credential_type: CredentialType,
    payload: String,
    doc_type: String,
    fk_oca_bundle_url: String?,
    fk_identity_id: Long,
    used: Long,
    created_at: Long,
  ): QueryResult<Long> {
    // Eleven placeholders matching the eleven listed columns; the count passed to execute must
    // equal them.
    val result = driver.execute(1588608817, """
        |INSERT INTO credentialEntity(id, name, metadata, key_material_type, credential_type, payload, doc_type, fk_oca_bundle_url, fk_identity_id, used, created_at)
        |VALUES (?, ?, ?,?, ?, ?,?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          // id is nullable here, and a null binds SQL NULL for the id column.
          bindLong(0, id)
          bindString(1, name)
          bindString(2, metadata)
          // Encoded with the same adapter the readers use to decode column 3.
          bindString(3, credentialEntityAdapter.key_material_typeAdapter.encode(key_material_type))
          bindString(4, credentialEntityAdapter.credential_typeAdapter.encode(credential_type))
          bindString(5, payload)
          bindString(6, doc_type)
          bindString(7, fk_oca_bundle_url)
          // Unlike insert, the identity id is bound directly with no lookup, so the caller must
          // supply a valid id.
          bindLong(8, fk_identity_id)
          // used is written as given; readers in this class treat only exactly 0 as unused.
          bindLong(9, used)
          bindLong(10, created_at)
        }
    // Notifies only credentialEntity listeners, as insert does.
    notifyQueries(1588608817) { emit ->
      emit("credentialEntity")
    }
    // Returns the driver's result unchanged.
    return result
  }

  /**
   * Deletes every row whose name matches exactly; a name with no match changes nothing.
   */
  public fun removeByName(name: String): QueryResult<Long> {
    // One placeholder, hence the parameter count of 1.
    val result = driver.execute(1185226735, """DELETE FROM credentialEntity WHERE name = ?""", 1) {
          bindString(0, name)
        }
    // Notifies listeners on two tables, not just credentialEntity.
    notifyQueries(1185226735) { emit ->
      emit("activityEntity")
      // Queries over activityEntity re-run after this delete, as well as credential queries.
      emit("credentialEntity")
    }
    // Returns the driver's result unchanged.
    return result
  }

  /**
   * Marks one credential as used by id. In this class, only fullInsert can write a used value
   * other than 1 back.
   */
  public fun useCredential(id: Long): QueryResult<Long> {
    // Only used changes; an id with no row leaves the table unchanged.
    val result = driver.execute(-1230590059, """UPDATE credentialEntity SET used = 1 WHERE id = ?""", 1) {
          bindLong(0, id)
        }
    // After this, getAllUnused and getUnusedByTypeAndDocType stop returning the row once they
    // re-run.
    notifyQueries(-1230590059) { emit ->
      emit("credentialEntity")
    }
    // Returns the driver's result unchanged.
    return result
  }

  /**
   * Deletes every credential row.
   */
  public fun clear(): QueryResult<Long> {
    // There are no placeholders, so the parameter count is 0 and there is no binder block.
    val result = driver.execute(-2105270364, """DELETE FROM credentialEntity""", 0)
    // Like removeByName, this also notifies activityEntity listeners.
    notifyQueries(-2105270364) { emit ->
      emit("activityEntity")
      emit("credentialEntity")
    }
    // Returns the driver's result unchanged.
    return result
  }

  /**
   * Replaces only the metadata text of the row with the given id.
   */
  public fun updateMetadataById(metadata: String, id: Long): QueryResult<Long> {
    // Placeholder order is SET first, then WHERE, so metadata binds at 0 and id at 1.
    val result = driver.execute(-1430683885, """UPDATE credentialEntity SET metadata = ? WHERE id = ?""", 2) {
          bindString(0, metadata)
          bindLong(1, id)
        }
    // Notifies only credentialEntity listeners.
    notifyQueries(-1430683885) { emit ->
      emit("credentialEntity")
    }
    // Returns the driver's result unchanged.
    return result
  }

  /**
   * It is an inner class so it can reach the outer driver and credentialEntityAdapter. It keeps
   * the filter arguments so execute can rebuild the SQL each time it runs.
   */
  private inner class GetAllByTypesAndDocTypeWhereQuery<out T : Any>(
    public val used: Long,
    public val credential_type: Collection<CredentialType>,
    public val doc_type: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on the "credentialEntity" key, the same name the write methods emit through
     * notifyQueries.
     */
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("credentialEntity", listener = listener)
    }

    /**
     * Removes a listener registered by addListener, under the same table key.
     */
    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("credentialEntity", listener = listener)
    }

    /**
     * The identifier is null because the SQL text changes with the collection's size, so no single
     * fixed statement id fits it. createArguments builds one placeholder per element. For example,
     * with three types it gives (?, ?, ?), so there are 2 + 3 = 5 parameters.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT credentialEntity.id, credentialEntity.name, credentialEntity.metadata, credentialEntity.key_material_type, credentialEntity.credential_type, credentialEntity.payload, credentialEntity.doc_type, credentialEntity.fk_oca_bundle_url, credentialEntity.fk_identity_id, credentialEntity.used, credentialEntity.created_at FROM credentialEntity WHERE used = ? AND credential_type IN ${ createArguments(credential_type.size) } AND doc_type = ?
    """.trimMargin(), mapper, 2 + credential_type.size) {
      // used fills the first placeholder, at index 0.
      bindLong(0, used)
      // Each type is encoded with the adapter and bound at 1 + its position, so three types go to
      // indices 1, 2 and 3.
      credential_type.forEachIndexed { index, credential_type ->
        bindString(1 + index, credentialEntityAdapter.credential_typeAdapter.encode(credential_type))
      }
      // doc_type takes the last placeholder, right after the IN list. For three types that is
      // index 4.
      bindString(credential_type.size + 1, doc_type)
    }

    /**
     * Label made of the .sq file name and the query name.
     */
    public override fun toString(): String = "Credential.sq:getAllByTypesAndDocTypeWhere"
  }

  /**
   * Same pattern as the class above, without doc_type, so the parameter count is 1 + the number of
   * types.
   */
  private inner class GetAllByTypesWhereQuery<out T : Any>(
    public val used: Long,
    public val credential_type: Collection<CredentialType>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on credentialEntity so the write methods' notifications reach this query.
     */
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("credentialEntity", listener = listener)
    }

    /**
     * Mirrors addListener with the same table key.
     */
    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("credentialEntity", listener = listener)
    }

    /**
     * The null identifier again follows from SQL text whose length depends on
     * credential_type.size. With two types there are 1 + 2 = 3 parameters.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT credentialEntity.id, credentialEntity.name, credentialEntity.metadata, credentialEntity.key_material_type, credentialEntity.credential_type, credentialEntity.payload, credentialEntity.doc_type, credentialEntity.fk_oca_bundle_url, credentialEntity.fk_identity_id, credentialEntity.used, credentialEntity.created_at FROM credentialEntity WHERE used = ? AND credential_type IN ${ createArguments(credential_type.size) }
    """.trimMargin(), mapper, 1 + credential_type.size) {
      // used binds at index 0, ahead of the IN list.
      bindLong(0, used)
      // Types bind at indices 1 to size, in the collection's iteration order.
      credential_type.forEachIndexed { index, credential_type ->
        bindString(1 + index, credentialEntityAdapter.credential_typeAdapter.encode(credential_type))
      }
    }

    /**
     * Label made of the .sq file name and the query name.
     */
    public override fun toString(): String = "Credential.sq:getAllByTypesWhere"
  }

  /**
   * Holds only the type collection, so every placeholder belongs to the IN list.
   */
  private inner class GetAllByTypesQuery<out T : Any>(
    public val credential_type: Collection<CredentialType>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on credentialEntity for the write methods' notifications.
     */
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("credentialEntity", listener = listener)
    }

    /**
     * Mirrors addListener with the same table key.
     */
    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("credentialEntity", listener = listener)
    }

    /**
     * With nothing before the IN list, the parameter count equals the collection size. For
     * example, two types give (?, ?) and two parameters.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT credentialEntity.id, credentialEntity.name, credentialEntity.metadata, credentialEntity.key_material_type, credentialEntity.credential_type, credentialEntity.payload, credentialEntity.doc_type, credentialEntity.fk_oca_bundle_url, credentialEntity.fk_identity_id, credentialEntity.used, credentialEntity.created_at FROM credentialEntity WHERE credential_type IN ${ createArguments(credential_type.size) }
    """.trimMargin(), mapper, credential_type.size) {
      // Binding starts at 0 because no other placeholder comes first.
      credential_type.forEachIndexed { index, credential_type ->
        bindString(0 + index, credentialEntityAdapter.credential_typeAdapter.encode(credential_type))
      }
    }

    /**
     * Label made of the .sq file name and the query name.
     */
    public override fun toString(): String = "Credential.sq:getAllByTypes"
  }

  /**
   * Has a fixed identifier because its SQL text never changes; the only inputs are one type and
   * one doc_type.
   */
  private inner class GetUnusedByTypeAndDocTypeQuery<out T : Any>(
    public val credential_type: CredentialType,
    public val doc_type: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on credentialEntity; useCredential's notification reaches it.
     */
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("credentialEntity", listener = listener)
    }

    /**
     * Mirrors addListener with the same table key.
     */
    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("credentialEntity", listener = listener)
    }

    /**
     * used = 0 is written into the SQL text, so only two values are bound.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1161648497,
        """
    |SELECT credentialEntity.id, credentialEntity.name, credentialEntity.metadata, credentialEntity.key_material_type, credentialEntity.credential_type, credentialEntity.payload, credentialEntity.doc_type, credentialEntity.fk_oca_bundle_url, credentialEntity.fk_identity_id, credentialEntity.used, credentialEntity.created_at FROM credentialEntity WHERE used = 0 AND credential_type = ? AND doc_type = ?
    """.trimMargin(), mapper, 2) {
          // The type is encoded to the same text that insert and fullInsert store.
          bindString(0, credentialEntityAdapter.credential_typeAdapter.encode(credential_type))
          // doc_type is compared by exact equality.
          bindString(1, doc_type)
        }

    /**
     * Label made of the .sq file name and the query name.
     */
    public override fun toString(): String = "Credential.sq:getUnusedByTypeAndDocType"
  }

  /**
   * Holds the id filter for execute.
   */
  private inner class GetByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on credentialEntity, so updates such as updateMetadataById make it re-run.
     */
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("credentialEntity", listener = listener)
    }

    /**
     * Mirrors addListener with the same table key.
     */
    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("credentialEntity", listener = listener)
    }

    /**
     * Constant SQL with one placeholder, so a fixed identifier and a parameter count of 1.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1167641633,
        """
    |SELECT credentialEntity.id, credentialEntity.name, credentialEntity.metadata, credentialEntity.key_material_type, credentialEntity.credential_type, credentialEntity.payload, credentialEntity.doc_type, credentialEntity.fk_oca_bundle_url, credentialEntity.fk_identity_id, credentialEntity.used, credentialEntity.created_at FROM credentialEntity WHERE id = ?
    """.trimMargin(), mapper, 1) {
          // The id binds at index 0.
          bindLong(0, id)
        }

    /**
     * Label made of the .sq file name and the query name.
     */
    public override fun toString(): String = "Credential.sq:getById"
  }

  /**
   * Holds the name filter for execute.
   */
  private inner class GetByNameQuery<out T : Any>(
    public val name: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on credentialEntity; removeByName's notification reaches it.
     */
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("credentialEntity", listener = listener)
    }

    /**
     * Mirrors addListener with the same table key.
     */
    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("credentialEntity", listener = listener)
    }

    /**
     * Constant SQL with one placeholder for name.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1116995505,
        """
    |SELECT credentialEntity.id, credentialEntity.name, credentialEntity.metadata, credentialEntity.key_material_type, credentialEntity.credential_type, credentialEntity.payload, credentialEntity.doc_type, credentialEntity.fk_oca_bundle_url, credentialEntity.fk_identity_id, credentialEntity.used, credentialEntity.created_at FROM credentialEntity WHERE name = ?
    """.trimMargin(), mapper, 1) {
          // The name binds at index 0.
          bindString(0, name)
        }

    /**
     * Label made of the .sq file name and the query name.
     */
    public override fun toString(): String = "Credential.sq:getByName"
  }

  /**
   * Holds the identity id filter for execute.
   */
  private inner class GetByIdentityQuery<out T : Any>(
    public val fk_identity_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on credentialEntity only; changes to identityEntity do not make it re-run.
     */
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("credentialEntity", listener = listener)
    }

    /**
     * Mirrors addListener with the same table key.
     */
    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("credentialEntity", listener = listener)
    }

    /**
     * Constant SQL matching fk_identity_id exactly.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1239387006,
        """
    |SELECT credentialEntity.id, credentialEntity.name, credentialEntity.metadata, credentialEntity.key_material_type, credentialEntity.credential_type, credentialEntity.payload, credentialEntity.doc_type, credentialEntity.fk_oca_bundle_url, credentialEntity.fk_identity_id, credentialEntity.used, credentialEntity.created_at FROM credentialEntity WHERE fk_identity_id = ?
    """.trimMargin(), mapper, 1) {
          // The identity id binds at index 0.
          bindLong(0, fk_identity_id)
        }

    /**
     * Label made of the .sq file name and the query name.
     */
    public override fun toString(): String = "Credential.sq:getByIdentity"
  }
}
