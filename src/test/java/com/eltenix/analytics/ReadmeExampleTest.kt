/*
 * Runs the usage example in a Robolectric application. It wires CoreManager and DeviceManager to
 * repositories over one ElteNixDatabase, then creates the project, the device id, the default user
 * and a named user. The test checks that the named user is active and replaced the default user.
 */
package com.eltenix.analytics

import com.eltenix.analytics.internal.domain.DeviceIdentifiers
import com.eltenix.analytics.internal.domain.ElteNixUuid
import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.domain.SdkTools
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.managers.CoreManager
import com.eltenix.analytics.internal.managers.DeviceManager
import com.eltenix.analytics.internal.platform.AndroidPlatform
import com.eltenix.analytics.internal.storage.ElteNixDatabase
import com.eltenix.analytics.internal.storage.SqliteRepository

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReadmeExampleTest {
    @Test
    fun exampleRunsAsWritten() {
        val context = RuntimeEnvironment.getApplication()
        // README's example, as written:
        val database = ElteNixDatabase(context)
        // Each repository is bound to one table by passing the model's companion, which is its
        // ModelTable.
        val core = CoreManager("your-application-key", SqliteRepository(database, Project), SqliteRepository(database, User))
        val devices = DeviceManager(
            AndroidPlatform(context, sdkVersionName = "1.0.0"),
            SqliteRepository(database, DeviceIdentifiers),
            SqliteRepository(database, ElteNixUuid),
            SqliteRepository(database, SdkTools)
        )

        val project = core.createOrActivateProject()
        val identifiers = devices.initializeDeviceId(project)
        core.createOrActivateDefaultUser(identifiers.deviceIdentifier, project)
        // As CoreManagerTest shows, with userCounting off this renames the default user, so
        // previousUserId becomes the device identifier.
        val user = core.createOrActivateUser("user-42", project, false)
        devices.getReferrer { referrer -> println("install referrer: $referrer") }
        println("user ${user.userId}, SDK version changed: ${devices.sdkVersionIsChanged()}")

        // Two pairs in one assertion: the active user id against the user's row id, and the
        // previous id against the device identifier.
        assertEquals(listOf(user.idKey, identifiers.deviceIdentifier), listOf(project.activeUserId, user.previousUserId))
        database.close()
    }
}
