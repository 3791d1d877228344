/*
 * Lists the device facts the library reads; AndroidPlatform supplies them from Android services.
 */
package com.eltenix.analytics.internal.platform

import referrer.ReferrerStateListener

/**
 * What the device tells the library.
 */
internal interface IPlatform {
    /**
     * Never null: absence is NoAdvertisingId.
     */
    val advertisingId: AdvertisingIdResult

    /**
     * Built anew on each read, with a fresh eltenixUDID.
     */
    val deviceConstants: DeviceConstants

    val applicationData: ApplicationData

    val deviceResolution: DeviceResolution

    /**
     * The listener gets the referrer's state, then the state again once the connection ends.
     */
    fun getInstallReferrer(listener: ReferrerStateListener)
}
