package unnamed

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.galdadex.telemetry.R
import com.galdadex.telemetry.telemetry.TelemetryService
import com.galdadex.telemetry.ui.MainActivity

/** Key of the tracking notification: only what its text shows. */
data class TrackingNotificationContent(val vehicle: String?, val queued: Int, val lastSuccessAt: Long?)

/** The service's notifications besides the tracking and ready ones it builds itself. */
object ServiceNotifications {
    /** Shown while collecting outside an active session (slow location mode). */
    @JvmStatic
    fun buildIdle(ctx: Context): Notification {
        val vehicle = AppContainer.settings().prefs.getString("vehicle_name", null)
        return NotificationCompat.Builder(ctx, "tracking")
            .setSmallIcon(R.drawable.ic_stat_lynx)
            .setColor(ContextCompat.getColor(ctx, R.color.lynx_red))
            .setContentTitle(if (vehicle != null) "Idle \u00b7 $vehicle" else "Idle")
            .setContentText("Waiting for a session")
            .setContentIntent(openApp(ctx))
            .addAction(0, "Stop", PendingIntent.getService(ctx, 1, serviceIntent(ctx, STOP), FLAGS))
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setOngoing(true)
            .build()
    }

    @JvmStatic
    fun build(ctx: Context) = buildIdle(ctx)

    /** Tells the user tracking ended without their stop; a tap resumes it. */
    @JvmStatic
    fun notifyStopped(ctx: Context) {
        val resume = serviceIntent(ctx, START).putExtra(EXTRA_RESUME, true)
        val notification = NotificationCompat.Builder(ctx, "resume")
            .setSmallIcon(R.drawable.ic_stat_lynx)
            .setColor(ContextCompat.getColor(ctx, R.color.lynx_red))
            .setContentTitle("Tracking stopped")
            .setContentText("Tap to resume")
            .setContentIntent(PendingIntent.getForegroundService(ctx, 2, resume, FLAGS))
            .setAutoCancel(true)
            .build()
        show(ctx, STOPPED_ID, notification)
    }

    /** Posts [n]; a missing notification grant only skips it. */
    @JvmStatic
    fun show(ctx: Context, id: Int, n: Notification) {
        try {
            ctx.getSystemService(NotificationManager::class.java)?.notify(id, n)
        } catch (_: SecurityException) {
        }
    }

    private fun openApp(ctx: Context) =
        PendingIntent.getActivity(ctx, 0, Intent(ctx, MainActivity::class.java), FLAGS)

    internal fun serviceIntent(ctx: Context, action: String) = Intent(ctx, TelemetryService::class.java).setAction(action)

    const val START = "com.galdadex.telemetry.action.START"
    const val STOP = "com.galdadex.telemetry.action.STOP"
    const val EXTRA_RESUME = "com.galdadex.telemetry.extra.RESUME"
    private const val STOPPED_ID = 2
    private const val FLAGS = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
}

/** Foreground start under id 1, the tracking notification's id. */
object ForegroundStarter {
    @JvmStatic
    fun start(service: Service, notification: Notification, type: Int) =
        ServiceCompat.startForeground(service, 1, notification, type)
}

/** Starts the service in the foreground, optionally as a resume of earlier collection. */
object ServiceStarter {
    @JvmStatic
    fun startService(ctx: Context, resume: Boolean) = ContextCompat.startForegroundService(
        ctx, ServiceNotifications.serviceIntent(ctx, ServiceNotifications.START).putExtra(ServiceNotifications.EXTRA_RESUME, resume),
    )
}
