/*
 * Reads and writes the keyValueEntity table through a SqlDelight SqlDriver, turning each row's
 * key, value and updated_at columns into caller-built objects or KeyValueEntity. Read methods
 * return Query objects that run their SQL when executed and listen on the keyValueEntity table.
 * Write methods run a statement and then notify that table, so every registered listener re-runs.
 * getByKey binds its key through a private Query subclass, while getAll uses a plain Query with
 * fixed SQL.
 */
package org.evlator.wallet

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class KeyValueQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Columns 0 and 2 go through !!, so a null key or updated_at throws. A null value passes
     * through as null.
     */
    public fun <T : Any> getByKey(
        key: String,
        mapper: (key: String, value_: String?, updated_at: Long) -> T,
    ): Query<T> = GetByKeyQuery(key) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getLong(2)!!,
        )
    }

    /**
     * Yields at most one KeyValueEntity, because the SQL ends in LIMIT 1.
     */
    public fun getByKey(key: String): Query<KeyValueEntity> = getByKey(key) { key_, value_, updated_at ->
        KeyValueEntity(key_, value_, updated_at)
    }

    /**
     * queryKeys ties this query to keyValueEntity, so any write that notifies that table makes it
     * re-run for its listeners.
     */
    public fun <T : Any> getAll(
        mapper: (key: String, value_: String?, updated_at: Long) -> T,
    ): Query<T> = Query(
        identifier = 66440495,
        queryKeys = arrayOf("keyValueEntity"),
        driver = driver,
        fileName = "KeyValue.sq",
        label = "getAll",
        query = "SELECT keyValueEntity.key, keyValueEntity.value, keyValueEntity.updated_at FROM keyValueEntity",
    ) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getLong(2)!!,
        )
    }

    public fun getAll(): Query<KeyValueEntity> = getAll { key, value_, updated_at ->
        KeyValueEntity(key, value_, updated_at)
    }

    public fun fullInsert(
        key: String,
        value_: String?,
        updated_at: Long,
    ): QueryResult<Long> {
        // INSERT OR REPLACE replaces a row that clashes on a unique or primary-key constraint
        // instead of failing.
        val result = driver.execute(
            identifier = 85330668,
            sql = """
                |INSERT OR REPLACE INTO keyValueEntity(key, value, updated_at)
                |VALUES (?, ?, ?)
            """.trimMargin(),
            parameters = 3,
        ) {
            bindString(0, key)
            // A null value_ is bound as SQL NULL.
            bindString(1, value_)
            bindLong(2, updated_at)
        }
        // Notifying after execute means listeners re-query data that already holds the write.
        notifyQueries(85330668) { emit ->
            emit("keyValueEntity")
        }
        return result
    }

    public fun setValueForKey(
        key: String,
        value: String?,
        updated_at: Long,
    ): QueryResult<Long> {
        val result = driver.execute(
            identifier = 1760343721,
            sql = """
                |INSERT OR REPLACE INTO keyValueEntity (key, value, updated_at)
                |VALUES (?,?, ?)
            """.trimMargin(),
            parameters = 3,
        ) {
            bindString(0, key)
            bindString(1, value)
            bindLong(2, updated_at)
        }
        notifyQueries(1760343721) { emit ->
            emit("keyValueEntity")
        }
        return result
    }

    /**
     * Deletes every row. The result carries the driver's affected-row count, which is zero on an
     * empty table.
     */
    public fun clear(): QueryResult<Long> {
        val result = driver.execute(
            identifier = -1386829047,
            sql = "DELETE FROM keyValueEntity",
            parameters = 0,
        )
        notifyQueries(-1386829047) { emit ->
            emit("keyValueEntity")
        }
        return result
    }

    // Listens on the keyValueEntity table and binds the key when executed.
    private inner class GetByKeyQuery<out T : Any>(
        public val key: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("keyValueEntity", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("keyValueEntity", listener = listener)
        }

        /**
         * The key is bound at index 0. When no row matches, the cursor yields no rows.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = -573911402,
            sql = "SELECT keyValueEntity.key, keyValueEntity.value, keyValueEntity.updated_at FROM keyValueEntity WHERE key = ? LIMIT 1",
            mapper = mapper,
            parameters = 1,
        ) {
            bindString(0, key)
        }

        override fun toString(): String = "KeyValue.sq:getByKey"
    }
}
