package com.eltenix.analytics.internal.platform

/**
 * eltenixUDID is a random UUID, fresh each time the constants are built.
 */
internal class DeviceConstants(val eltenixUDID: String)
