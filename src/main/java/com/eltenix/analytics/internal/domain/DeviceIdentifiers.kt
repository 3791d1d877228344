/*
 * Holds one project's device identifier with its UUID and the server's ids, and maps it to and
 * from a DeviceIdentifiers row. toValues and the companion's column map and fromValues must name
 * the same columns, because SqliteRepository writes with the first and reads rows back through the
 * other two.
 */
package com.eltenix.analytics.internal.domain

import android.content.ContentValues

import com.eltenix.analytics.internal.storage.DbModel
import com.eltenix.analytics.internal.storage.ModelTable

/**
 * A project's device ids, with the ids the server issued for them.
 */
internal class DeviceIdentifiers(
    val projectId: Long,
    var deviceIdentifier: String,
    var uuid: String
) : DbModel() {
    /**
     * The four optional fields start null and are set after construction, either by a caller or by
     * fromValues from a stored row.
     */
    var previousDeviceIdentifier: String? = null
    var eltenixId: Long? = null
    var crossPlatformEltenixId: Long? = null
    var eltenixIdTimestamp: Long? = null

    /**
     * Unset nullable fields are written as SQL NULL, so a row saved before the server ids arrive
     * reads them back as null.
     */
    override fun toValues() = ContentValues().apply {
        put("projectId", projectId)
        put("deviceIdentifier", deviceIdentifier)
        put("uuid", uuid)
        put("previousDeviceIdentifier", previousDeviceIdentifier)
        put("eltenixId", eltenixId)
        put("crossPlatformEltenixId", crossPlatformEltenixId)
        put("eltenixIdTimestamp", eltenixIdTimestamp)
    }

    companion object : ModelTable(
        "DeviceIdentifiers",
        mapOf(
            "projectId" to "INTEGER",
            "deviceIdentifier" to "TEXT",
            "uuid" to "TEXT",
            "previousDeviceIdentifier" to "TEXT",
            "eltenixId" to "INTEGER",
            "crossPlatformEltenixId" to "INTEGER",
            "eltenixIdTimestamp" to "INTEGER"
        )
    ) {
        /**
         * Only the three constructor columns go through the constructor; the optional ones are set
         * afterwards, and a column absent from the values leaves its field null.
         */
        override fun fromValues(values: ContentValues) = DeviceIdentifiers(
            values.getAsLong("projectId"),
            values.getAsString("deviceIdentifier"),
            values.getAsString("uuid")
        ).apply {
            previousDeviceIdentifier = values.getAsString("previousDeviceIdentifier")
            eltenixId = values.getAsLong("eltenixId")
            crossPlatformEltenixId = values.getAsLong("crossPlatformEltenixId")
            eltenixIdTimestamp = values.getAsLong("eltenixIdTimestamp")
        }
    }
}
