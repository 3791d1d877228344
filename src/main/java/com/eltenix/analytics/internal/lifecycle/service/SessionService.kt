/*
 * Runs as an unbound started service that logs its creation and stops itself once the app's task
 * is removed.
 */
package com.eltenix.analytics.internal.lifecycle.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.eltenix.analytics.internal.logger.Logger

class SessionService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Logger.debug("Session service is created")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_NOT_STICKY means the system does not recreate this service after killing it.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Logger.debug("Session service is removed")
        stopSelf()
    }
}
