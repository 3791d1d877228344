/*
 * Declares mapping an experiment marker to remote-config parameters, clearing them, and reading
 * the user config as a map.
 */
package com.eltenix.analytics.internal.services.abtests

import experiments.InvolvedExperiments

/** @suppress */
internal interface IUserConfigService {
    fun toRemoteConfigParameters(marker: InvolvedExperiments): Boolean
    fun clearRemoteConfigParameters()

    fun getUserConfig(): Map<String, Any>
}
