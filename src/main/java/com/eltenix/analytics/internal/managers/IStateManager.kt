/*
 * Defines access to the active project, the active device identifiers and users, one of which is
 * active while the rest are inactive. It also covers platform values, referrer lookup and
 * versions. updateDeviceIdentifiers takes the three nullable eltenix fields, the same ones
 * DeviceIdentifiers carries, so passing null clears a field.
 */
package com.eltenix.analytics.internal.managers

import com.eltenix.analytics.internal.backend.Identifiers
import com.eltenix.analytics.internal.backend.Versions
import com.eltenix.analytics.internal.domain.DeviceIdentifiers
import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.platform.AdvertisingIdResult
import com.eltenix.analytics.internal.platform.ApplicationData
import com.eltenix.analytics.internal.platform.DeviceConstants
import com.eltenix.analytics.internal.platform.DeviceResolution

internal interface IStateManager {
    fun getActiveDeviceIdentifiers(): DeviceIdentifiers

    fun getActiveProject(): Project

    fun getActiveUser(): User

    fun getInactiveUser(): List<User>

    /**
     * Users are addressed here by a userId string.
     */
    fun activateUser(userId: String)

    /**
     * Takes the User object and the new userId string separately.
     */
    fun replaceUserId(user: User, userId: String)

    fun getAllUsers(): List<User>

    fun getIdentifiers(user: User): Identifiers

    fun updateDeviceIdentifiers(
        eltenixId: Long?,
        crossPlatformEltenixId: Long?,
        eltenixIdTimestamp: Long?
    )

    fun getDeviceConstants(): DeviceConstants

    fun getDeviceResolution(): DeviceResolution

    fun getAdvertisingId(): AdvertisingIdResult

    fun getReferrerData(installReferrer: (referrer: String) -> Unit)

    fun getVersion(): Versions

    fun getApplicationData(): ApplicationData
}
