/*
 * Declares how experiments that match an event are found and tracked: searching by event,
 * collecting their IDs, and marking them processed, alongside a mutable audience state.
 */
package com.eltenix.analytics.internal.services.abtests

import com.eltenix.analytics.internal.domain.EventObject
import experiments.AudienceState

/** @suppress */
internal interface ISuitableExperimentsService {

    var audienceState: AudienceState?

    fun updateActiveAudienceState(audienceState: AudienceState)
    fun removeAudienceCheckMarks()

    /**
     * The event parameter is nullable, so callers may pass null.
     */
    fun searchSuitableExperiments(event: EventObject?): MutableList<Long>

    fun addSuitableExperiments(suitableExperiments: MutableList<Long>)
    fun getSuitableExperiments(): MutableList<Long>

    fun markAsProcessed(experimentIds: MutableList<Long>)
    fun clearTemporaryProcessedExperiments()
}
