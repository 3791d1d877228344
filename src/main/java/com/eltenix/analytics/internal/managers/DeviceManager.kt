/*
 * Keeps one stored row of device identifiers per project, one shared eltenix UUID row and one
 * tools row, and keeps them in step with what the platform reports. initializeDeviceId picks the
 * device id, using the advertising id when usable and the stored UUID otherwise. It then inserts
 * or updates the project's row. checkUnityCustomUUID and sdkVersionIsChanged each rewrite their
 * first-row tables in place, while the remaining getters pass platform values straight through.
 * Install referrer data arrives asynchronously through a listener and reaches the caller only as a
 * filtered fragment.
 */
package com.eltenix.analytics.internal.managers

import com.eltenix.analytics.internal.domain.ElteNixUuid
import com.eltenix.analytics.internal.domain.DeviceIdentifiers
import com.eltenix.analytics.internal.domain.Project
import com.eltenix.analytics.internal.domain.SdkTools
import com.eltenix.analytics.internal.domain.ToolsKeys
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.platform.AdvertisingIdResult
import com.eltenix.analytics.internal.platform.IPlatform
import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.IRepository
import com.eltenix.analytics.internal.utils.isInvalidAdvertisingId

import referrer.ReferrerState
import referrer.ReferrerStateListener

import query.QueryValue

import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the per-project device identifiers and the eltenix UUID row in line with what the
 * platform reports; the UUID and tools tables are read by their first row, identifiers by matching
 * projectId.
 */
internal class DeviceManager(
    private val platform: IPlatform,
    private val identifiersRepository: IRepository,
    private val elteNixUuidRepository: IRepository,
    private val toolsStorage: IRepository
) : IDeviceManager {

    /**
     * Loads every identifiers row and keeps the first one whose projectId matches, so a project
     * with no row yet gets a fresh insert below.
     */
    override fun initializeDeviceId(project: Project): DeviceIdentifiers {
        val identifiers = identifiersRepository.getAll(DeviceIdentifiers.columnsTypes)
            .map { it as DeviceIdentifiers }
            .find { it.projectId == project.idKey }

        // Any result other than AdvertisingId, whatever its subtype, leaves deviceId null.
        var deviceId = when (val deviceIdResult = platform.advertisingId) {
            is AdvertisingIdResult.AdvertisingId -> deviceIdResult.token
            // null when no advertising id is available
            else -> null
        }

        // fall back to the ElteNix UUID when the advertising id is missing or invalid
        if (deviceId == null) {
            // The null and invalid cases both resolve to the same stored UUID, inserting it first
            // if the UUID table is still empty.
            deviceId = obtainElteNixUuid()
        } else if (deviceId.isInvalidAdvertisingId()) {
            deviceId = obtainElteNixUuid()
        }

        return if (identifiers == null) {
            // The uuid is always the stored eltenix UUID, so it can equal deviceId when the
            // advertising id was unusable. obtainElteNixUuid inserts only once, so both calls
            // here return the same value.
            val newIdentifiers: DeviceIdentifiers = DeviceIdentifiers(
                projectId = project.idKey,
                deviceIdentifier = deviceId,
                uuid = obtainElteNixUuid()
            )
            // The returned object is the one just inserted, so its idKey is whatever the model
            // held before insert.
            identifiersRepository.insert(newIdentifiers)

            newIdentifiers
        } else {
            // A changed id is recorded as previous and the three eltenix fields are nulled before
            // the row is written back by _id. For example, a stored "A" with an invalid
            // advertising id now becomes deviceIdentifier U (the UUID), previous "A". When the ids
            // match, nothing is written.
            if (identifiers.deviceIdentifier != deviceId) {
                identifiers.previousDeviceIdentifier = identifiers.deviceIdentifier
                identifiers.deviceIdentifier = deviceId
                identifiers.eltenixId = null
                identifiers.crossPlatformEltenixId = null
                identifiers.eltenixIdTimestamp = null

                identifiersRepository.update(
                    listOf(EventParam("_id", QueryValue.LongValue(identifiers.idKey))),
                    identifiers
                )
            }
            identifiers
        }
    }

    /**
     * Returns the same instance it was given, mutated in place when a replacement happens. Nothing
     * changes if no eltenix UUID row exists yet.
     */
    internal fun checkUnityCustomUUID(identifiers: DeviceIdentifiers): DeviceIdentifiers {
        // A stored uuid that is not a valid identifier is replaced with a fresh eltenix UDID,
        // and the server-side identifiers are cleared
        val eltenixUuid: ElteNixUuid? = if (identifiers.uuid.isInvalidAdvertisingId()) {
            // Only the first UUID row is considered, and an empty table yields null, which skips
            // the whole replacement.
            elteNixUuidRepository.getAll(ElteNixUuid.columnsTypes)
                .map { it as ElteNixUuid }.firstOrNull()
        } else {
            null
        }

        if (eltenixUuid != null) {
            // The replacement comes from the platform's current value, not from the stored UUID
            // row.
            val newEltenixUUID = platform.deviceConstants.eltenixUDID

            // Update uuid table
            eltenixUuid.apply {
                elteNixUUID = newEltenixUUID
            }
            elteNixUuidRepository.update(
                listOf(EventParam("_id", QueryValue.LongValue(eltenixUuid.idKey))),
                eltenixUuid
            )

            // Update row in deviceIdentifiers table
            identifiers.apply {
                // deviceIdentifier and uuid end up equal, and previousDeviceIdentifier is dropped
                // rather than set to the old value.
                deviceIdentifier = newEltenixUUID
                uuid = newEltenixUUID
                previousDeviceIdentifier = null
                eltenixId = null
                crossPlatformEltenixId = null
                eltenixIdTimestamp = null
            }
            identifiersRepository.update(
                listOf(EventParam("_id", QueryValue.LongValue(identifiers.idKey))),
                identifiers
            )
        }

        return identifiers
    }

    /**
     * The callback fires at most once per listener state, and only on Success with a non-null
     * referrer that contains a matching fragment. Every failure state only logs.
     */
    override fun getReferrer(installReferrer: (referrer: String) -> Unit) {
        platform.getInstallReferrer(object : ReferrerStateListener {
            override fun onReferrerState(referrerState: ReferrerState) {
                val referrer: String? = when (referrerState) {
                    is ReferrerState.Success -> {
                        referrerState.referrer.also { referrer ->
                            Logger.info("[Referrer State] installReferrer is $referrer")
                        }
                    }

                    is ReferrerState.ReceiveStateFail -> {
                        Logger.warning("[Referrer State] receive state fail")
                        null
                    }

                    is ReferrerState.BindNotAllowed -> {
                        Logger.warning("[Referrer State] bind not allowed")
                        null
                    }

                    is ReferrerState.FeatureNotSupported -> {
                        Logger.warning("[Referrer State] feature not supported")
                        null
                    }

                    is ReferrerState.NoInstallReferrerImplementation -> {
                        Logger.warning("[Referrer State] no install referrer implementation")
                        null
                    }

                    is ReferrerState.ServiceDisconnected -> {
                        Logger.warning("[Referrer State] service disconnected")
                        null
                    }

                    is ReferrerState.ServiceUnavailable -> {
                        Logger.warning("[Referrer State] service unavailable")
                        null
                    }

                    else -> null
                }

                referrer?.let {
                    // The referrer is split on "&" and the first part containing "utm_content" is
                    // kept. For example, "utm_source=x&utm_content=abc" passes "utm_content=abc"
                    // to the callback, not the whole string.
                    val fbReferrer: String? =
                        referrer.split("&").find { it.contains("utm_content") }

                    if (fbReferrer == null) {
                        Logger.warning("[Referrer State] encrypted facebook referrer data is not found")
                    }

                    fbReferrer?.let {
                        installReferrer(fbReferrer)
                    }
                }
            }

            // Connection close only logs and never invokes the callback.
            override fun onReferrerStateClose(referrerState: ReferrerState) {
                Logger.info("[Referrer State] service connection ended")
            }
        })
    }

    override fun getAppVersion() = platform.applicationData

    override fun getDeviceConstants() = platform.deviceConstants

    override fun getDeviceResolution() = platform.deviceResolution

    override fun getAdvertisingId() = platform.advertisingId

    override fun updateIdentifiersRepository(
        deviceIdentifiers: DeviceIdentifiers,
        project: Project
    ) {
        // Both projectId and _id are given as filters, unlike the other updates here, which match
        // on _id alone.
        identifiersRepository.update(
            listOf(
                EventParam("projectId", QueryValue.LongValue(project.idKey)), // where clause
                EventParam("_id", QueryValue.LongValue(deviceIdentifiers.idKey)) // where clause
            ),
            deviceIdentifiers
        )
    }

    /**
     * Returns three values: null when no tools row existed (one is inserted holding the current
     * version), true when the stored version differs (it is overwritten), and false otherwise. For
     * example, stored "1.2" and current "1.3" return true, and the next call returns false.
     */
    override fun sdkVersionIsChanged(): Boolean? {
        val sdkVersionName = platform.applicationData.sdkVersionName
        var tools = toolsStorage.getAll(SdkTools.columnsTypes)
            .map { it as SdkTools }.firstOrNull()

        if (tools == null) {
            // The stored tools value is a JSON array holding a single object keyed by
            // ToolsKeys.SdkVersion.value.
            val toolsJsonString = JSONArray()
                .put(JSONObject().accumulate(ToolsKeys.SdkVersion.value, sdkVersionName))
                .toString()

            toolsStorage.insert(SdkTools(sdkTools = toolsJsonString))

            return null
        }

        val metadataByKey = tools.getMetadataByKey(ToolsKeys.SdkVersion)

        return if (metadataByKey != sdkVersionName) {
            // The in-memory tools object is changed first and then persisted by its _id.
            tools.updateMetadataByKey(ToolsKeys.SdkVersion, sdkVersionName)
            toolsStorage.update(
                listOf(EventParam("_id", QueryValue.LongValue(tools.idKey))),
                tools
            )
            true
        } else {
            false
        }
    }

    /**
     * Inserts a UUID from the platform's eltenixUDID only when the table is empty; after that the
     * stored value wins even if the platform value changes.
     */
    private fun obtainElteNixUuid(): String {
        // Only the first row of the UUID table counts.
        val currentUuid = elteNixUuidRepository.getAll(ElteNixUuid.columnsTypes)
            .map { it as ElteNixUuid }.firstOrNull()
        return if (currentUuid == null) {
            val newElteNixUuid = ElteNixUuid(elteNixUUID = platform.deviceConstants.eltenixUDID)
            elteNixUuidRepository.insert(newElteNixUuid)

            newElteNixUuid.elteNixUUID
        } else {
            currentUuid.elteNixUUID
        }
    }
}
