/*
 * Checks DeviceManager against a real SQLite database under Robolectric. initializeDeviceId,
 * updateIdentifiersRepository and checkUnityCustomUUID read and write the DeviceIdentifiers and
 * ElteNixUuid tables. The advertising id and install referrer come from the system properties
 * advertising.id and install.referrer, which this build's AdvertisingIdClient and
 * InstallReferrerClient read. Each test builds fresh DeviceManager instances over one shared
 * database, so what one instance stores is what the next one reads, and the tests use that to
 * check persistence. The properties are JVM-wide, so each test sets them just before the calls it
 * means to steer.
 */
package com.eltenix.analytics.internal.managers

import android.util.Log

import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.domain.DeviceIdentifiers
import com.eltenix.analytics.internal.domain.ElteNixUuid
import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.domain.SdkTools
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.platform.AdvertisingIdResult
import com.eltenix.analytics.internal.platform.AndroidPlatform
import com.eltenix.analytics.internal.storage.ElteNixDatabase
import com.eltenix.analytics.internal.storage.SqliteRepository

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DeviceManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val database = ElteNixDatabase(context)
    private val identifiersRepository = SqliteRepository(database, DeviceIdentifiers)
    private val uuidRepository = SqliteRepository(database, ElteNixUuid)
    /**
     * The nil UUID, which the tests below show counting as no valid id, both as an advertising id
     * and as the stored uuid.
     */
    private val zero = "00000000-0000-0000-0000-000000000000"

    @After
    fun clear() {
        database.close()
        // Both properties are global to the JVM, so without clearing them a value set by one test
        // would steer the next.
        System.clearProperty("advertising.id")
        System.clearProperty("install.referrer")
    }

    /**
     * Each call builds a new manager, but all of them share database, so state passes between
     * calls only through the tables; sdkVersion is the version the manager reports, as
     * sdkVersionIsChanged and getAppVersion show.
     */
    private fun devices(sdkVersion: String = "1.0") = DeviceManager(
        AndroidPlatform(context, sdkVersion), identifiersRepository, uuidRepository, SqliteRepository(database, SdkTools)
    )

    /**
     * The project is never inserted: idKey is set by hand, so project(1) built twice names the
     * same project without any Project row.
     */
    private fun project(id: Long) = Project(applicationKey = "key-$id").apply { idKey = id }

    private fun storedIdentifiers() = identifiersRepository.getAll(DeviceIdentifiers.columnsTypes).map { it as DeviceIdentifiers }

    /**
     * single() also asserts there is exactly one uuid row, so every call of this checks that no
     * second uuid was created.
     */
    private fun storedUuid() = (uuidRepository.getAll(ElteNixUuid.columnsTypes).single() as ElteNixUuid).elteNixUUID

    private fun DeviceIdentifiers.ids() = listOf(deviceIdentifier, previousDeviceIdentifier, eltenixId)

    @Test
    fun deviceIdFollowsTheAdvertisingIdOrFallsBackToTheStoredUuid() {
        System.setProperty("advertising.id", "ad-1")
        val identifiers = devices().initializeDeviceId(project(1))
        // With an advertising id, the row keeps it as deviceIdentifier and has no previous id or
        // server id yet, but a uuid is still created and stored.
        assertEquals(listOf("ad-1", null, null), storedIdentifiers().single().ids())
        assertEquals(storedUuid(), identifiers.uuid)

        // An all-zero advertising id and a missing one both give the stored uuid as the device id,
        // and storedUuid() shows that uuid is reused, not regenerated.
        System.setProperty("advertising.id", zero)
        assertEquals(storedUuid(), devices().initializeDeviceId(project(2)).deviceIdentifier)
        System.clearProperty("advertising.id")
        assertEquals(storedUuid(), devices().initializeDeviceId(project(3)).deviceIdentifier)
    }

    @Test
    fun aNewAdvertisingIdMovesTheOldOneAndClearsTheServerIds() {
        System.setProperty("advertising.id", "ad-1")
        val identifiers = devices().initializeDeviceId(project(1))
        identifiers.eltenixId = 5
        identifiers.crossPlatformEltenixId = 6
        identifiers.eltenixIdTimestamp = 7
        // The server-side ids set above reach the table only through this call.
        devices().updateIdentifiersRepository(identifiers, project(1))

        // The same advertising id again: the row is read back unchanged, eltenixId 5 included.
        assertEquals(listOf("ad-1", null, 5L), devices().initializeDeviceId(project(1)).ids())
        System.setProperty("advertising.id", "ad-2")
        // A different id, ad-2, updates the one row in place: ad-1 moves to
        // previousDeviceIdentifier, and eltenixId, crossPlatformEltenixId and eltenixIdTimestamp
        // are cleared.
        devices().initializeDeviceId(project(1))
        val stored = storedIdentifiers().single()
        assertEquals(listOf("ad-2", "ad-1", null), stored.ids())
        assertEquals(listOf(null, null), listOf(stored.crossPlatformEltenixId, stored.eltenixIdTimestamp))
    }

    @Test
    fun updateIdentifiersRepositoryFindsTheRowByProjectAndRowId() {
        // Project 2 gets the first row, so project 1's row has idKey 2 and projectId 1; an update
        // that took one value for the other would touch project 2's row, which must keep eltenixId
        // null.
        devices().initializeDeviceId(project(2))
        val identifiers = devices().initializeDeviceId(project(1))
        assertNotEquals(identifiers.projectId, identifiers.idKey)

        identifiers.eltenixId = 9
        devices().updateIdentifiersRepository(identifiers, project(1))
        assertEquals(listOf(null, 9L), storedIdentifiers().map { it.eltenixId })
    }

    @Test
    fun checkUnityCustomUuidReplacesOnlyAnInvalidUuid() {
        // Seeding the nil uuid before any init makes initializeDeviceId adopt it as the device's
        // uuid.
        uuidRepository.insert(ElteNixUuid(zero))
        val identifiers = devices().initializeDeviceId(project(1))
        assertEquals(zero, identifiers.uuid)

        // The invalid uuid is replaced in the uuid table, and the new one is written into both
        // deviceIdentifier and uuid of the identifier row, with no previous or server id.
        devices().checkUnityCustomUUID(identifiers)
        val fresh = storedUuid()
        assertNotEquals(zero, fresh)
        assertEquals(listOf(fresh, fresh), storedIdentifiers().single().let { listOf(it.deviceIdentifier, it.uuid) })
        assertEquals(listOf(fresh, null, null), storedIdentifiers().single().ids())

        // Called again, it finds a valid uuid and leaves it as it is.
        devices().checkUnityCustomUUID(identifiers)
        assertEquals(fresh, storedUuid())
    }

    @Test
    fun referrerCallbackGetsOnlyTheUtmContentSegment() {
        // Debug level lets the info-level connection-ended lines into ShadowLog; logged keeps only
        // this SDK's messages of one priority.
        Logger.setLogLevel(DTDLogLevel.Debug)
        val received = mutableListOf<String>()
        fun logged(type: Int) = ShadowLog.getLogs().filter { it.type == type && "[ElteNix" in it.tag }.map { it.msg }

        // There are three runs: a referrer with utm_content, one without it, and none at all,
        // which the referrer client answers with FEATURE_NOT_SUPPORTED.
        System.setProperty("install.referrer", "utm_source=a&utm_content=xyz")
        devices().getReferrer { received += it }
        System.setProperty("install.referrer", "utm_source=a")
        devices().getReferrer { received += it }
        System.clearProperty("install.referrer")
        devices().getReferrer { received += it }

        // Only the first run calls back, with just the utm_content=xyz segment; the second and
        // third runs each log one warning, and all three end the connection.
        assertEquals(listOf("utm_content=xyz"), received)
        assertEquals(
            listOf("[Referrer State] encrypted facebook referrer data is not found", "[Referrer State] feature not supported"),
            logged(Log.WARN)
        )
        assertEquals(3, logged(Log.INFO).count { it == "[Referrer State] service connection ended" })
    }

    @Test
    fun sdkVersionChangeIsReportedOnce() {
        // The first 1.0 manager finds no stored version and gives null; later managers compare
        // with the stored version, so a switch to 1.1 gives true once and then false.
        assertEquals(listOf(null, false), listOf(devices("1.0").sdkVersionIsChanged(), devices("1.0").sdkVersionIsChanged()))
        assertEquals(listOf(true, false), listOf(devices("1.1").sdkVersionIsChanged(), devices("1.1").sdkVersionIsChanged()))
    }

    @Test
    fun deviceDataIsWhatThePlatformRead() {
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionName = "3.1"
        // xhdpi is twice mdpi density, so a 360x640 dp screen is 720x1280 pixels.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi")
        System.setProperty("advertising.id", "ad-1")
        val devices = devices("2.0")

        assertEquals(listOf("2.0", "3.1"), devices.getAppVersion().let { listOf(it.sdkVersionName, it.appVersion) })
        assertEquals(listOf(720, 1280), devices.getDeviceResolution().let { listOf(it.width, it.height) })
        assertEquals("ad-1", (devices.getAdvertisingId() as AdvertisingIdResult.AdvertisingId).token)
        System.clearProperty("advertising.id")
        // With the property cleared, the advertising id client throws, and getAdvertisingId turns
        // that into NoAdvertisingId rather than failing.
        assertTrue(devices.getAdvertisingId() is AdvertisingIdResult.NoAdvertisingId)
        // eltenixUDID differs between two calls and has the 36 characters of a hyphenated UUID
        // string, so getDeviceConstants generates it rather than returning a stored one.
        val udids = List(2) { devices.getDeviceConstants().eltenixUDID }
        assertNotEquals(udids[0], udids[1])
        assertEquals(36, udids[0].length)
    }
}
