/*
 * Drives SessionService through Robolectric's service controller. It checks the debug logs, the
 * start mode, that binding returns null, and that removing the task makes the service stop itself.
 */
package com.eltenix.analytics.internal.lifecycle.service

import android.app.Service
import android.util.Log

import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.logger.Logger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SessionServiceTest {
    /**
     * Only debug lines whose tag contains "[ElteNix" count, so logs from other code leave the
     * exact list below intact.
     */
    private fun debugLogs() = ShadowLog.getLogs().filter { it.type == Log.DEBUG && "[ElteNix" in it.tag }.map { it.msg }

    @Test
    fun startedServiceLogsAndStopsItselfWhenTheTaskIsRemoved() {
        // This must come before creation: at the Error level a fresh Logger has, the creation
        // message would be dropped.
        Logger.setLogLevel(DTDLogLevel.Debug)
        val service = Robolectric.buildService(SessionService::class.java).create().get()
        assertEquals(listOf("Session service is created"), debugLogs())

        // START_NOT_STICKY means the system does not restart the service after killing it.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1))
        assertNull(service.onBind(null))
        assertFalse(shadowOf(service).isStoppedBySelf)

        service.onTaskRemoved(null)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals("Session service is removed", debugLogs().last())
    }
}
