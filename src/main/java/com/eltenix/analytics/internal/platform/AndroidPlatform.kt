/*
 * Answers IPlatform's questions from Android services. Each property is a getter that asks again
 * on every read and keeps nothing. The advertising id and the app version fall back to
 * NoAdvertisingId and null instead of throwing. The install referrer arrives asynchronously
 * through a connection that deliver always ends.
 */
package com.eltenix.analytics.internal.platform

import android.content.Context
import android.content.pm.PackageManager
import android.os.RemoteException

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.gms.ads.identifier.AdvertisingIdClient

import referrer.ReferrerState
import referrer.ReferrerStateListener

import java.util.UUID

/**
 * What an Android device tells: the advertising id from Google Play services, the app's data
 * from PackageManager, the display's size and the install referrer from the Play Install Referrer
 * client. sdkVersionName is the library's own version.
 */
internal class AndroidPlatform(
    private val context: Context,
    private val sdkVersionName: String
) : IPlatform {

    override val advertisingId: AdvertisingIdResult
        get() = try {
            // A null id and any Exception from Play services both give NoAdvertisingId, so reading
            // this property does not throw an Exception.
            AdvertisingIdClient.getAdvertisingIdInfo(context).id?.let { AdvertisingIdResult.AdvertisingId(it) }
                ?: AdvertisingIdResult.NoAdvertisingId
        } catch (e: Exception) {
            AdvertisingIdResult.NoAdvertisingId
        }

    override val deviceConstants: DeviceConstants
        get() = DeviceConstants(UUID.randomUUID().toString())

    override val applicationData: ApplicationData
        get() {
            val appVersion = try {
                // Flag 0 asks for no extra package details; versionName can itself be null, and
                // that is passed on like the not-found case.
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            return ApplicationData(sdkVersionName, appVersion)
        }

    override val deviceResolution: DeviceResolution
        get() = context.resources.displayMetrics.let { DeviceResolution(it.widthPixels, it.heightPixels) }

    override fun getInstallReferrer(listener: ReferrerStateListener) {
        // Every call builds its own client, and deliver ends that client's connection.
        val client = InstallReferrerClient.newBuilder(context).build()
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                deliver(when (responseCode) {
                    InstallReferrerResponse.OK -> try {
                        // Reading the referrer is a remote call that can fail after a successful
                        // setup; that failure is reported as ReceiveStateFail.
                        ReferrerState.Success(client.installReferrer.installReferrer)
                    } catch (e: RemoteException) {
                        ReferrerState.ReceiveStateFail
                    }
                    InstallReferrerResponse.SERVICE_UNAVAILABLE -> ReferrerState.ServiceUnavailable
                    InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> ReferrerState.FeatureNotSupported
                    InstallReferrerResponse.PERMISSION_ERROR -> ReferrerState.BindNotAllowed
                    InstallReferrerResponse.SERVICE_DISCONNECTED -> ReferrerState.ServiceDisconnected
                    // DEVELOPER_ERROR and any code the client adds later
                    else -> ReferrerState.ReceiveStateFail
                })
            }

            // This goes through the same deliver path, so the connection is ended here too.
            override fun onInstallReferrerServiceDisconnected() {
                deliver(ReferrerState.ServiceDisconnected)
            }

            // Order matters: the listener sees the state while still connected, then the
            // connection ends, and then onReferrerStateClose reports the same state.
            private fun deliver(state: ReferrerState) {
                listener.onReferrerState(state)
                client.endConnection()
                listener.onReferrerStateClose(state)
            }
        })
    }
}
