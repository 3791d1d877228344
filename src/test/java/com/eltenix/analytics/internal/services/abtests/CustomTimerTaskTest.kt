/*
 * Tests CustomTimerTask, which runs the last launched block once on the ElteNix-queue thread after
 * a hold-up given in seconds. Its isTimeoutValid is true while a run is pending and false before
 * the launch, after the run and after stopTask.
 */
package com.eltenix.analytics.internal.services.abtests

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.MILLISECONDS

class CustomTimerTaskTest {
    private val runs = LinkedBlockingQueue<String>()

    @Test
    fun aRelaunchReplacesThePendingRunWhichComesOnTheQueueThreadAfterTheHoldUp() {
        val timer = CustomTimerTask(0.2)
        val launched = System.nanoTime()
        timer.launchTask { runs += "replaced" }
        // Records the thread name and whether at least 200 ms, the 0.2 passed in, had elapsed.
        timer.launchTask { runs += "${Thread.currentThread().name} ${(System.nanoTime() - launched) / 1_000_000 >= 200}" }
        assertTrue(timer.isTimeoutValid())

        assertEquals("ElteNix-queue true", runs.poll(2000, MILLISECONDS))
        assertFalse(timer.isTimeoutValid())
        // Nothing further arrives, so the first block was dropped, not run late.
        assertNull(runs.poll(300, MILLISECONDS))
    }

    @Test
    fun stopTaskCancelsThePendingRun() {
        val timer = CustomTimerTask(0.1)
        assertFalse(timer.isTimeoutValid())
        timer.launchTask { runs += "ran" }
        timer.stopTask()

        assertFalse(timer.isTimeoutValid())
        assertNull(runs.poll(300, MILLISECONDS))
    }
}
