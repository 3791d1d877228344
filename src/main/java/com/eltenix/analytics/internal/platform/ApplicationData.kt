package com.eltenix.analytics.internal.platform

/**
 * The library's version and the app's own, as PackageManager gives it (null when unknown).
 */
internal class ApplicationData(val sdkVersionName: String, val appVersion: String?)
