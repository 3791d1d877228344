/*
 * Base types that SqliteRepository uses to turn models into rows and back.
 */
package com.eltenix.analytics.internal.storage

import android.content.ContentValues

/**
 * A stored row; idKey is its `_id`.
 */
internal abstract class DbModel {
    /**
     * This stays 0 until an insert or a read sets it from the row's `_id`.
     */
    var idKey: Long = 0

    /**
     * The row's columns other than `_id`.
     */
    abstract fun toValues(): ContentValues
}

/**
 * A model's table: its name, its columns with their SQL types, and how a row becomes a model.
 */
internal abstract class ModelTable(val tableName: String, columns: Map<String, String>) {
    /**
     * Every table gets `_id` first, so no model declares it among its columns.
     */
    val columnsTypes = mapOf("_id" to "INTEGER PRIMARY KEY AUTOINCREMENT") + columns

    abstract fun fromValues(values: ContentValues): DbModel
}
