/*
 * Writes SDK log messages to Android's log and passes them to an optional handler, dropping any
 * message that the configured level filters out. The setters change shared state (version tag,
 * level and handler), and each later log call reads that state.
 */
package com.eltenix.analytics.internal.logger

import android.util.Log

import com.eltenix.analytics.external.DTDLogLevel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object Logger {
    private var sdkVersionTag = ""

    fun setSdkVersion(sdkVersion:String) {
        // The leading space separates the version from the name in the tag, so an unset version
        // gives "[ElteNix]".
        sdkVersionTag = " $sdkVersion"
    }

    /**
     * Used to build each message's prefix, which is also passed as the Android log tag.
     */
    private val timestampFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH)

    // Receives the log level ordinal and the formatted message
    var iMessageHandler : ((Int, String) -> Unit)? = null

    /**
     * Defaults to Error; setLogLevel ignores Unknown, so the previous level stays in effect.
     */
    private var logLevel: DTDLogLevel = DTDLogLevel.Error

    fun setLogLevel(level: DTDLogLevel) {
        if (level != DTDLogLevel.Unknown) {
            logLevel = level
        }
    }

    fun debug(text: String, throwable: Throwable? = null) {
        log(DTDLogLevel.Debug, text, throwable)
    }

    fun info(text: String, throwable: Throwable? = null) {
        log(DTDLogLevel.Info, text, throwable)
    }

    fun warning(text: String, throwable: Throwable? = null) {
        log(DTDLogLevel.Warning, text, throwable)
    }

    fun error(text: String, throwable: Throwable? = null) {
        log(DTDLogLevel.Error, text, throwable)
    }

    private fun log(level: DTDLogLevel, text: String, throwable: Throwable?) {
        // A message passes only when its level's enum position is at or before the configured
        // level's.
        if (level.compareTo(logLevel) <= 0) {
            val timestamp = "${timestampFormat.format(Date())} [ElteNix${sdkVersionTag}] "
            val message = StringBuilder()
            if ("Native" == "Native") {
                message.append(timestamp)
                when (level) {
                    // The log tag is the timestamp-and-version prefix.
                    DTDLogLevel.Error -> Log.e(timestamp, text, throwable)
                    DTDLogLevel.Warning -> Log.w(timestamp, text, throwable)
                    DTDLogLevel.Info -> Log.i(timestamp, text, throwable)
                    DTDLogLevel.Debug -> Log.d(timestamp, text, throwable)
                    else -> {}
                }
            }
            // The handler receives the prefix, the uppercased level name and the text. Any
            // throwable message is appended with no separator, and a null message appends the text
            // "null".
            iMessageHandler?.let { handler ->
                message.append("${level.name.uppercase()} $text")
                if (throwable != null) {
                    message.append(throwable.message.toString())
                }

                handler(level.ordinal, message.toString())
            }
        }
    }
}
