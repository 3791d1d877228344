package com.eltenix.analytics.internal.platform

/**
 * The display's size in pixels.
 */
internal class DeviceResolution(val width: Int, val height: Int)
