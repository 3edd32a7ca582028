package com.galdadex.telemetry.telemetry

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import unnamed.TelemetryCoroutine

/**
 * After a reboot, resumes tracking that was running (or asks the user to, when the location
 * grants no longer allow a background start). The work runs off the main thread under goAsync.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        val pending = goAsync()
        @Suppress("UNCHECKED_CAST")
        val resume = TelemetryCoroutine(this, context.applicationContext, pending, null, 0) as suspend CoroutineScope.() -> Unit
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch(block = resume)
    }
}
