/*
 * Maps a project, found by its application key, to a Project row and flattens its Configuration
 * into the userCounting column.
 */
package com.eltenix.analytics.internal.domain

import android.content.ContentValues

import com.eltenix.analytics.internal.storage.DbModel
import com.eltenix.analytics.internal.storage.ModelTable

/**
 * The project an application key names, with its active user and configuration.
 */
internal class Project(
    val applicationKey: String,
    var activeUserId: Long? = null,
    val configuration: Configuration = Configuration()
) : DbModel() {
    override fun toValues() = ContentValues().apply {
        put("applicationKey", applicationKey)
        put("activeUserId", activeUserId)
        // The Boolean goes into an INTEGER column, and fromValues reads it back with getAsBoolean
        // into a new Configuration, so the stored value is the whole configuration.
        put("userCounting", configuration.userCounting)
    }

    companion object : ModelTable(
        "Project",
        mapOf("applicationKey" to "TEXT", "activeUserId" to "INTEGER", "userCounting" to "INTEGER")
    ) {
        override fun fromValues(values: ContentValues) = Project(
            values.getAsString("applicationKey"),
            values.getAsLong("activeUserId"),
            Configuration(values.getAsBoolean("userCounting"))
        )
    }
}
