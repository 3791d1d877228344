/*
 * Names the keys that SdkTools looks up; value is the literal JSON key.
 */
package com.eltenix.analytics.internal.domain

/**
 * The keys of SdkTools' metadata.
 */
internal enum class ToolsKeys(val value: String) {
    SdkVersion("sdkVersion")
}
