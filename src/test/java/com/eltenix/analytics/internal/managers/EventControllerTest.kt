/*
 * Tests how EventController gates events on its report-sending switch and how richEventObjects
 * filters and tags a batch; each test uses one controller, whose stop, freeze and marker state
 * carries from call to call.
 */
package com.eltenix.analytics.internal.managers

import com.eltenix.analytics.internal.domain.EventObject

import experiments.InvolvedExperiments

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventControllerTest {
    private val controller = EventController()

    @Test
    fun processEventHandsEventsOnOnlyWhileSendingIsOn() {
        val handed = mutableListOf<Long>()
        controller.eventProvider = { handed += it.idKey }

        controller.processEvent(EventObject(1, "{}"))
        controller.stopReportSending()
        controller.processEvent(EventObject(2, "{}"))
        controller.startReportSending()
        controller.processEvent(EventObject(3, "{}"))

        // Event 2 arrived while sending was stopped and never reached the provider, even after the
        // restart.
        assertEquals(listOf(1L, 3L), handed)
    }

    @Test
    fun richEventObjectsHoldsBackFrozenEventsAndMarksTheExperiment() {
        val events = (8L..11L).map { EventObject(it, """{"name":"e$it"}""") }

        // Freezing event 10 cuts the batch there, so both 10 and the later 11 are held back.
        controller.freezeEvent(events[2])
        assertEquals(listOf(8L, 9L), controller.richEventObjects(events).map { it.idKey })

        controller.clearFreezedEvent()
        controller.setExperimentMarker(InvolvedExperiments(5, "B"))
        val marked = controller.richEventObjects(events)
        assertEquals(listOf(8L, 9L, 10L, 11L), marked.map { it.idKey })
        // The marker is appended to the event JSON as inExperiments, holding the experiment's id
        // and group.
        assertEquals("""{"name":"e11","inExperiments":[{"id":5,"group":"B"}]}""", marked.last().eventJson)

        controller.stopReportSending()
        // While sending is stopped, no event comes back.
        assertEquals(emptyList<EventObject>(), controller.richEventObjects(events))
    }
}
