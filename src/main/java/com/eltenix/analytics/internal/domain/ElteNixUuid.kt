/*
 * Maps the device's single stored UUID to and from a one-column ElteNixUuid row, beside the `_id`
 * that ModelTable adds.
 */
package com.eltenix.analytics.internal.domain

import android.content.ContentValues

import com.eltenix.analytics.internal.storage.DbModel
import com.eltenix.analytics.internal.storage.ModelTable

/**
 * The device's own UUID, stored once and used when no advertising id can serve.
 */
internal class ElteNixUuid(var elteNixUUID: String) : DbModel() {
    override fun toValues() = ContentValues().apply { put("elteNixUUID", elteNixUUID) }

    companion object : ModelTable("ElteNixUuid", mapOf("elteNixUUID" to "TEXT")) {
        /**
         * The row's `_id` is put into idKey by the repository after this returns.
         */
        override fun fromValues(values: ContentValues) = ElteNixUuid(values.getAsString("elteNixUUID"))
    }
}
