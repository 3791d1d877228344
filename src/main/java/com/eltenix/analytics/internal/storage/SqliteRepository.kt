/*
 * Implements IRepository for one table over SQLiteOpenHelper. It builds where clauses from
 * EventParams and turns cursor rows back into models through the table's fromValues.
 */
package com.eltenix.analytics.internal.storage

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteOpenHelper

/**
 * The rows of one table of the database. Values always go in as `?` parameters; rows come back
 * in the order they were inserted.
 */
internal class SqliteRepository(
    private val database: SQLiteOpenHelper,
    private val table: ModelTable
) : IRepository {

    override fun getAll(columnsTypes: Map<String, String>) = read(columnsTypes.keys, emptyList())

    /**
     * Limit "1" together with the `_id` ordering makes this the earliest inserted row that
     * matches.
     */
    override fun get(param: EventParam) = read(table.columnsTypes.keys, listOf(param), "1").firstOrNull()

    override fun insert(model: DbModel) {
        // insertOrThrow raises SQLException on failure instead of returning -1, so idKey is never
        // set to -1.
        model.idKey = database.writableDatabase.insertOrThrow(table.tableName, null, model.toValues())
    }

    override fun update(where: List<EventParam>, model: DbModel) {
        database.writableDatabase.update(table.tableName, model.toValues(), clause(where), arguments(where))
    }

    private fun clause(where: List<EventParam>) = where.joinToString(" AND ") { "${it.name} = ?" }

    /**
     * Each value is bound as its toString text, e.g. IdKey(5) binds "5", which SQLite compares
     * numerically against an INTEGER column.
     */
    private fun arguments(where: List<EventParam>) = where.map { it.value.value.toString() }.toTypedArray()

    private fun read(columns: Collection<String>, where: List<EventParam>, limit: String? = null): List<DbModel> {
        // An empty where list passes null as the selection, which reads every row.
        val cursor = database.readableDatabase.query(
            table.tableName, columns.toTypedArray(), clause(where).ifEmpty { null }, arguments(where),
            null, null, "_id", limit
        )
        // toList runs inside use, so every row is read before the cursor closes; a lazy sequence
        // returned from here would read a closed cursor.
        return cursor.use {
            generateSequence { if (cursor.moveToNext()) ContentValues() else null }
                .map { values ->
                    DatabaseUtils.cursorRowToContentValues(cursor, values)
                    table.fromValues(values).apply { idKey = values.getAsLong("_id") }
                }
                .toList()
        }
    }
}
