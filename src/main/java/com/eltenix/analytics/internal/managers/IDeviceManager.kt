/*
 * Defines the device-facing operations: resolving and persisting a project's device identifiers,
 * reading platform values, and asynchronous install referrer lookup. It also covers a version
 * check that returns null on first run, true when the SDK version changed and false otherwise.
 */
package com.eltenix.analytics.internal.managers

import com.eltenix.analytics.internal.domain.DeviceIdentifiers
import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.platform.AdvertisingIdResult
import com.eltenix.analytics.internal.platform.ApplicationData
import com.eltenix.analytics.internal.platform.DeviceConstants
import com.eltenix.analytics.internal.platform.DeviceResolution

internal interface IDeviceManager {
    fun initializeDeviceId(project: Project): DeviceIdentifiers

    fun getReferrer(installReferrer: (referrer: String) -> Unit)

    fun getAppVersion(): ApplicationData

    fun getDeviceConstants(): DeviceConstants

    fun getDeviceResolution(): DeviceResolution

    fun getAdvertisingId(): AdvertisingIdResult

    fun updateIdentifiersRepository(deviceIdentifiers: DeviceIdentifiers, project: Project)

    fun sdkVersionIsChanged(): Boolean?
}
