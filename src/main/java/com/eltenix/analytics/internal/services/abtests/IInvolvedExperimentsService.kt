/*
 * Declares operations on an experiment marker, an InvolvedExperiments value that can be cached,
 * loaded, activated and cleared, plus starting and stopping the active experiment and checking
 * whether a user or experiment is involved.
 */
package com.eltenix.analytics.internal.services.abtests

import com.eltenix.analytics.internal.domain.User
import experiments.InvolvedExperiments

/** @suppress */
internal interface IInvolvedExperimentsService {
    fun cacheExperimentMarker(involvedExperiments: InvolvedExperiments?)
    fun getCacheExperimentMarker(): InvolvedExperiments?
    fun tryLoadExperimentMarker(): InvolvedExperiments?
    fun activateExperimentMarker()
    fun clearExperimentMarker()
    fun isMarkedExperimentFound(): Boolean
    fun startActiveExperiment()
    fun stopActiveExperiment()
    fun isActiveExperimentStarted(): Boolean
    fun isUserHasInvolvedGroup(user: User): Boolean
    fun isExperimentTesting(idKey: Long): Boolean
}
