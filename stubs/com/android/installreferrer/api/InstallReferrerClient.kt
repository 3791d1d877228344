// Stand-in for the Play Install Referrer client (com.android.installreferrer), holding only what
// AndroidPlatform calls. The referrer lives in the Play Store app on a device, which this host does
// not have: here the device's install referrer is the Java system property install.referrer, and
// with none set the stand-in answers as a device without the Play Store, FEATURE_NOT_SUPPORTED.
package com.android.installreferrer.api

import android.content.Context
import android.os.RemoteException

interface InstallReferrerStateListener {
    fun onInstallReferrerSetupFinished(responseCode: Int)

    fun onInstallReferrerServiceDisconnected()
}

class ReferrerDetails(val installReferrer: String)

class InstallReferrerClient private constructor() {
    /**
     * Lacks DEVELOPER_ERROR (3), which the Play library defines.
     */
    object InstallReferrerResponse {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val SERVICE_UNAVAILABLE = 1
        const val FEATURE_NOT_SUPPORTED = 2
        const val PERMISSION_ERROR = 4
    }

    class Builder(context: Context) {
        fun build() = InstallReferrerClient()
    }

    /** The referrer of the open connection; null while none is open. */
    private var referrer: String? = null

    val installReferrer: ReferrerDetails
        get() = ReferrerDetails(referrer ?: throw RemoteException("The connection is not open"))

    fun startConnection(listener: InstallReferrerStateListener) {
        referrer = System.getProperty("install.referrer")
        // The listener is called before startConnection returns, unlike the Play library, where
        // the connection completes asynchronously.
        listener.onInstallReferrerSetupFinished(
            if (referrer != null) InstallReferrerResponse.OK else InstallReferrerResponse.FEATURE_NOT_SUPPORTED
        )
    }

    fun endConnection() {
        referrer = null
    }

    companion object {
        fun newBuilder(context: Context) = Builder(context)
    }
}
