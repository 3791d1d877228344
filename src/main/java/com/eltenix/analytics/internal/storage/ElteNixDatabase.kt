/*
 * Creates the library's SQLite file at version 1 on first open, and builds each table's CREATE
 * TABLE statement from its ModelTable.
 */
package com.eltenix.analytics.internal.storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.eltenix.analytics.internal.domain.DeviceIdentifiers
import com.eltenix.analytics.internal.domain.ElteNixUuid
import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.domain.SdkTools
import com.eltenix.analytics.internal.domain.User

/**
 * The library's SQLite database, with a table for each stored model, made from its columnsTypes.
 */
internal class ElteNixDatabase(context: Context) : SQLiteOpenHelper(context, "eltenix.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // Only the tables listed here are created, so a new model's companion must be added before
        // its repository can read or write.
        for (table in listOf(Project, User, DeviceIdentifiers, ElteNixUuid, SdkTools)) {
            // Example: ElteNixUuid gives "_id INTEGER PRIMARY KEY AUTOINCREMENT, elteNixUUID
            // TEXT"; the default separator is a comma and a space.
            val columns = table.columnsTypes.entries.joinToString { "${it.key} ${it.value}" }
            db.execSQL("CREATE TABLE ${table.tableName} ($columns)")
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
