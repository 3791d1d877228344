/*
 * Defines event gating with a start and stop switch, a provider callback, freezing at an event id,
 * and stamping batches with an experiment marker.
 */
package com.eltenix.analytics.internal.managers

import com.eltenix.analytics.internal.domain.EventObject

import experiments.InvolvedExperiments

internal interface IEventController {
    var eventProvider: ((EventObject) -> Unit)?

    fun freezeEvent(event: EventObject)

    fun clearFreezedEvent()

    fun processEvent(eventObject: EventObject)

    fun richEventObjects(events: List<EventObject>): List<EventObject>

    fun setExperimentMarker(marker: InvolvedExperiments?)

    fun stopReportSending()

    fun startReportSending()

    fun isReportSendingEnable(): Boolean
}
