/*
 * Maps a project's user to a User row, with the id the user had before and whether the user is the
 * project's default user.
 */
package com.eltenix.analytics.internal.domain

import android.content.ContentValues

import com.eltenix.analytics.internal.storage.DbModel
import com.eltenix.analytics.internal.storage.ModelTable

/**
 * A user of a project. One created on the first visit is the default user.
 */
internal class User(
    val projectId: Long,
    var userId: String,
    firstVisiting: Boolean = true
) : DbModel() {
    var previousUserId: String? = null
    /**
     * This takes the constructor flag, and fromValues passes the stored flag there, so a reloaded
     * user keeps its stored value instead of defaulting to true.
     */
    var isDefaultUser = firstVisiting

    override fun toValues() = ContentValues().apply {
        put("projectId", projectId)
        put("userId", userId)
        put("previousUserId", previousUserId)
        put("isDefaultUser", isDefaultUser)
    }

    companion object : ModelTable(
        "User",
        mapOf(
            "projectId" to "INTEGER",
            "userId" to "TEXT",
            "previousUserId" to "TEXT",
            "isDefaultUser" to "INTEGER"
        )
    ) {
        /**
         * previousUserId is set after construction and stays null when the row holds none.
         */
        override fun fromValues(values: ContentValues) = User(
            values.getAsLong("projectId"),
            values.getAsString("userId"),
            values.getAsBoolean("isDefaultUser")
        ).apply { previousUserId = values.getAsString("previousUserId") }
    }
}
