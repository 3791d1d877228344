/*
 * Tasks given to runIncoming run in the order given, never two at once, so they need no locking
 * among themselves.
 */
package com.eltenix.analytics.internal.queue

import java.util.concurrent.Executors

/**
 * Runs the library's tasks one after another on its own single background thread.
 */
internal object QueueManager {
    /**
     * A daemon thread does not keep the JVM from exiting.
     */
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "ElteNix-queue").apply { isDaemon = true }
    }

    fun runIncoming(task: () -> Unit) {
        executor.execute(task)
    }
}
