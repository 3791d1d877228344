/*
 * Checks Logger's filtering and formatting: messages at least as severe as the set level reach
 * both the handler and logcat, with the level's ordinal and a timestamped line tagged with the SDK
 * version.
 */
package com.eltenix.analytics.internal.logger

import android.util.Log

import com.eltenix.analytics.external.DTDLogLevel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggerTest {
    private val handled = mutableListOf<Pair<Int, String>>()

    @Before
    fun freshLogger() {
        // Logger is an object that other tests configure: give it back the state a new process has.
        for ((field, value) in listOf("logLevel" to DTDLogLevel.Error, "sdkVersionTag" to "")) {
            // Logger's state lives in static fields of its class, so set(null, …) writes them;
            // renaming either field makes this fail with NoSuchFieldException.
            Logger::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, value)
        }
        // Each call records the level's ordinal and the full formatted line.
        Logger.iMessageHandler = { level, message -> handled += level to message }
    }

    private fun logcat() = ShadowLog.getLogs().filter { "[ElteNix" in it.tag }

    private fun logAllLevels() {
        Logger.debug("d")
        Logger.info("i")
        Logger.warning("w")
        Logger.error("e", RuntimeException("cause"))
    }

    @Test
    fun onlyErrorPassesUntilTheLevelIsSet() {
        logAllLevels()

        assertEquals(listOf(DTDLogLevel.Error.ordinal), handled.map { it.first })
        // The exception's message follows the text directly, giving "ecause"; with no version set,
        // the tag is just [ElteNix].
        assertTrue(handled[0].second, handled[0].second.matches(Regex(
            """\d{4}/\d\d/\d\d \d\d:\d\d:\d\d \[ElteNix] ERROR ecause""")))
        assertEquals(listOf(Log.ERROR to "e"), logcat().map { it.type to it.msg })
    }

    @Test
    fun setLevelLetsLevelsUpToItPassAndUnknownKeepsIt() {
        Logger.setSdkVersion("1.2")
        Logger.setLogLevel(DTDLogLevel.Warning)
        logAllLevels()
        assertEquals(listOf("WARNING w", "ERROR ecause"), handled.map { it.second.substringAfter("1.2] ") })

        handled.clear()
        Logger.setLogLevel(DTDLogLevel.Debug)
        // Unknown leaves Debug in force, so all four pass, with ordinals Debug 4, Info 3, Warning
        // 2, Error 1.
        Logger.setLogLevel(DTDLogLevel.Unknown)
        logAllLevels()
        assertEquals(listOf(4, 3, 2, 1), handled.map { it.first })
        assertTrue(handled[0].second, handled[0].second.endsWith(" [ElteNix 1.2] DEBUG d"))
        // takeLast(4) skips the two lines that the Warning half already sent to logcat.
        assertEquals(listOf(Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR), logcat().takeLast(4).map { it.type })
    }
}
