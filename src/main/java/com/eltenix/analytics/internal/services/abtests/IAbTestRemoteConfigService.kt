/*
 * Declares the remote-config side of A/B testing: preparing initial state, applying a fetched
 * config and experiment list, and building and pruning experiment state.
 */
package com.eltenix.analytics.internal.services.abtests

import config.RemoteConfig
import config.UserProperties
import experiments.RemoteExperiment

/** @suppress */
internal interface IAbTestRemoteConfigService {
    fun prepareInitialState()
    fun getUserProperties(): UserProperties?
    fun applyRemoteConfig(remoteConfig: RemoteConfig)
    fun applyExperiments(remoteExperiments: List<RemoteExperiment>)
    fun createExperimentState()
    fun deleteExpiredExperiments()
    fun markAsRefused(experimentIds: MutableList<Long>)
    fun deleteInactiveExperimentsState(userIds: List<Long>)
    /**
     * The return type is nullable, so callers must handle a missing version.
     */
    fun getAbTestsProjectVersion(): Long?
}
