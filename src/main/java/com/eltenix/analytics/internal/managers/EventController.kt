/*
 * Gates event delivery and batch preparation behind one on/off flag that stopReportSending and
 * startReportSending toggle. processEvent forwards single events to the eventProvider callback.
 * richEventObjects trims a batch at the frozen event id and stamps each remaining event with the
 * current experiment marker. Freezing, the marker and the flag are plain mutable fields with no
 * synchronization.
 */
package com.eltenix.analytics.internal.managers

import com.eltenix.analytics.internal.domain.EventObject
import com.eltenix.analytics.internal.logger.Logger

import experiments.InvolvedExperiments

import org.json.JSONArray
import org.json.JSONObject

internal class EventController : IEventController {

    private var reportSendingEnabled = true
    private var experimentMarker: InvolvedExperiments? = null
    /**
     * Holds only the id, and idKey order is what the cutoff relies on.
     */
    private var freezedEventId: Long? = null
    override var eventProvider: ((EventObject) -> Unit)? = null

    override fun freezeEvent(event: EventObject) {
        freezedEventId = event.idKey
    }

    override fun clearFreezedEvent() {
        freezedEventId = null
    }

    override fun processEvent(eventObject: EventObject) {
        // Events are dropped silently when sending is stopped or when no provider is set.
        if (reportSendingEnabled) {
            eventProvider?.let {
                it(eventObject)
            }
        }
    }

    override fun richEventObjects(events: List<EventObject>): List<EventObject> {
        // A stopped controller returns an empty batch regardless of input.
        if (!reportSendingEnabled) {
            return emptyList()
        }

        var reducedEvent = events

        freezedEventId?.let {
            // The cutoff is strict, so the frozen event and everything after it are held back. For
            // example, a frozen id of 10 with events 8, 10 and 12 leaves only 8.
            reducedEvent = reducedEvent.filter { eventObject -> eventObject.idKey < it }
        }

        experimentMarker?.let { involvedExperiments ->
            for (eventObject in reducedEvent) {
                val inExperimentsJsonArray = JSONArray().put(
                    JSONObject()
                        .accumulate("id", involvedExperiments.id)
                        .accumulate("group", involvedExperiments.group)
                )

                // The event objects are modified in place, so the caller's instances carry the
                // "inExperiments" entry too.
                eventObject.eventJson = JSONObject(eventObject.eventJson)
                    .accumulate("inExperiments", inExperimentsJsonArray)
                    .toString()
            }
        }

        return reducedEvent
    }

    override fun setExperimentMarker(marker: InvolvedExperiments?) {
        experimentMarker = marker
    }

    override fun stopReportSending() {
        reportSendingEnabled = false
        Logger.info("[A/B-Test Module] Report sending is stopped")
    }

    override fun startReportSending() {
        reportSendingEnabled = true
        Logger.info("[A/B-Test Module] Report sending is started")
    }

    override fun isReportSendingEnable() = reportSendingEnabled
}
