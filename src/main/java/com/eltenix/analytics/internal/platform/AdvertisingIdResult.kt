/*
 * Either the device's advertising id token or the marker that no id was obtained.
 */
package com.eltenix.analytics.internal.platform

internal sealed class AdvertisingIdResult {
    class AdvertisingId(val token: String) : AdvertisingIdResult()

    /**
     * The device gave no advertising id.
     */
    object NoAdvertisingId : AdvertisingIdResult()
}
