package com.eltenix.analytics.internal.services.abtests

import com.eltenix.analytics.internal.queue.QueueManager
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.timerTask

/**
 * Представляет собой 'ожидающий таймер'.
 * @param holdUpTime Время в секундах задержки таймера.
 */
internal class CustomTimerTask(private val holdUpTime: Double) : ICustomTimerTask {

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var launchTimeMillis: Long? = null

    override fun getHoldUpTime(): Double {
        return holdUpTime
    }

    /**
     * Cancels any pending task and its timer first, so relaunching replaces the old timeout and
     * stopTimer fires once per launch rather than once per call.
     */
    override fun launchTask(stopTimer: () -> Unit) {
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()

        val timer = Timer()
        val task = timerTask {
            // stopTimer is handed to QueueManager.runIncoming instead of being run directly on the
            // Timer thread.
            QueueManager.runIncoming {
                stopTimer.invoke()
            }
            timer.cancel()
        }
        // holdUpTime is in seconds; 2.5 becomes 2500 ms, and fractions of a millisecond are
        // dropped.
        timer.schedule(task, (holdUpTime * 1000).toLong())
        timerTask = task
        this.timer = timer

        launchTimeMillis = System.currentTimeMillis()
    }

    /**
     * False before any launch and after stopTask. Otherwise true only while elapsed time is below
     * holdUpTime in milliseconds.
     */
    override fun isTimeoutValid(): Boolean {
        launchTimeMillis?.let { time ->
            return System.currentTimeMillis() - time < (holdUpTime * 1000).toLong()
        }
        return false
    }

    override fun stopTask() {
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        timer = null

        launchTimeMillis = null
    }
}
