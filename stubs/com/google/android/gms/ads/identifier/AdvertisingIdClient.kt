// Stand-in for the client of Google Play services' advertising id (play-services-ads-identifier),
// holding only what AndroidPlatform calls. The id lives in Google Play services on a device, which
// this host does not have: here the device's id is the Java system property advertising.id, and
// with none set the stand-in answers as a device without Google Play services, by throwing.
package com.google.android.gms.ads.identifier

import android.content.Context

import java.io.IOException

object AdvertisingIdClient {
    class Info(val id: String?)

    /**
     * No thread check is made here, while Play services throws when this is called on the main
     * thread.
     */
    fun getAdvertisingIdInfo(context: Context): Info =
        Info(System.getProperty("advertising.id") ?: throw IOException("Google Play services is not available"))
}
