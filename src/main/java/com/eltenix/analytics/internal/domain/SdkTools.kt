/*
 * Keeps the SDK's metadata as one JSON text column and reads or changes single keys by parsing
 * that text again on every call.
 */
package com.eltenix.analytics.internal.domain

import android.content.ContentValues

import com.eltenix.analytics.internal.storage.DbModel
import com.eltenix.analytics.internal.storage.ModelTable

import org.json.JSONArray
import org.json.JSONObject

/**
 * The SDK's metadata: sdkTools is a JSON array of one-key objects, e.g. [{"sdkVersion":"1.2"}].
 */
internal class SdkTools(var sdkTools: String) : DbModel() {
    /**
     * The value of the first object holding the key, or null.
     */
    fun getMetadataByKey(key: ToolsKeys): String? = findByKey(JSONArray(sdkTools), key)?.getString(key.value)

    /**
     * Sets the key's value in the object holding it, or in a new one at the end.
     */
    fun updateMetadataByKey(key: ToolsKeys, value: String) {
        val metadata = JSONArray(sdkTools)
        // Example: on [{"other":"x"}], setting SdkVersion to 1.3 appends an object, giving
        // [{"other":"x"},{"sdkVersion":"1.3"}]; on [{"sdkVersion":"1.2"}] the existing object is
        // changed in place.
        val holder = findByKey(metadata, key) ?: JSONObject().also { metadata.put(it) }
        holder.put(key.value, value)
        // The new text replaces the field only, and the row changes only when a repository writes
        // this model again.
        sdkTools = metadata.toString()
    }

    private fun findByKey(metadata: JSONArray, key: ToolsKeys): JSONObject? =
        (0 until metadata.length()).map { metadata.getJSONObject(it) }.firstOrNull { it.has(key.value) }

    override fun toValues() = ContentValues().apply { put("sdkTools", sdkTools) }

    companion object : ModelTable("SdkTools", mapOf("sdkTools" to "TEXT")) {
        override fun fromValues(values: ContentValues) = SdkTools(values.getAsString("sdkTools"))
    }
}
