/*
 * Declares a timed task's hold-up time, its launch with a stop callback, its timeout check and its
 * stop.
 */
package com.eltenix.analytics.internal.services.abtests

/** @suppress */
internal interface ICustomTimerTask {
    fun getHoldUpTime(): Double

    fun launchTask(stopTimer: () -> Unit)

    fun isTimeoutValid(): Boolean

    fun stopTask()
}
