/*
 * Runs the telemetry foreground service: onStartCommand turns STOP, START, REFRESH_FOREGROUND and
 * null restart intents into calls to startCollecting or stopCollecting. startCollecting promotes
 * the service to foreground and launches a TelemetryCollector on the main scope. stopCollecting
 * cancels that job, tears down callbacks and the wake lock, then stops the service. runUploadCycle
 * loops: it flushes the uploader, publishes the error, battery level and queued count into
 * AppGraph.pipelineState, and reposts the tracking notification only when its content key changes.
 * Order matters: stopping is set first so teardown runs once, and startCollecting clears it and
 * cancels any pending stop job before a new run.
 */
package com.galdadex.telemetry.telemetry

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.galdadex.telemetry.R
import com.galdadex.telemetry.ui.MainActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import unnamed.AppGraph
import unnamed.CaptureController
import unnamed.FlushRejected
import unnamed.ForegroundStarter
import unnamed.GnssStatusListener
import unnamed.NetworkWatcher
import unnamed.ServiceDefaults
import unnamed.ServiceNotifications
import unnamed.TrackingNotificationContent
import unnamed.SessionDetails
import unnamed.SyncFailed
import unnamed.StartupChecks
import unnamed.TelemetryCollector
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The telemetry foreground service. Keeps the tracking notification up to date and
 * periodically flushes the upload queue while collecting.
 */
class TelemetryService : Service() {

    /**
     * Main-thread scope that owns collectJob and stopJob; SupervisorJob keeps a failing child from
     * cancelling its sibling, and onDestroy cancels the whole scope last.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val defaults = ServiceDefaults
    private val listeners = CopyOnWriteArraySet<Any>()
    /**
     * Background scope whose handler discards uncaught exceptions; it is cancelled in onDestroy
     * separately from scope.
     */
    internal val workScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })
    /**
     * Built on first use; stopCollecting and onDestroy both call bind(null) on it, so teardown
     * creates it if nothing else has.
     */
    internal val captureController by lazy { CaptureController(this) }

    /**
     * Non-null exactly while a collection run is owned; onLocationRequestFailed, abortSession, the
     * refresh branch and startCollecting all use it as the "collecting" test.
     */
    private var collectJob: Job? = null

    /** Shutdown job in flight, if any. */
    private var stopJob: Job? = null

    /** Set once the stop path has run; blocks a second teardown. */
    private var stopping = false

    /**
     * Latest id from onStartCommand, used by the stop job's stopSelf(startId), which Android
     * ignores if a newer start command has arrived since.
     */
    private var startId = 0
    private var lastSuccessMillis: Long? = null
    internal var networkCallback: NetworkWatcher? = null
    internal var gnssCallback: GnssStatusListener? = null
    internal var wakeLock: PowerManager.WakeLock? = null

    private var foreground = false
    private var recording = false
    /**
     * Bumped on each false-to-true change of fastMode, so abortSession with an older id does
     * nothing: with session 2 active, abortSession(1) is ignored.
     */
    private var activeSessionId = 0
    /**
     * Last queued count passed to updateNotification; DetailsPublisher and promoteToForeground
     * rebuild from it.
     */
    private var lastState = 0
    /**
     * Key of the last posted tracking notification; updateNotification compares against it, and
     * promoteToForeground nulls it to force the next post.
     */
    private var lastContent: Any? = null

    /** Whether the last [promoteToForeground] included the camera foreground-service type. */
    @Volatile
    internal var cameraForeground = false

    companion object

    /** The I/O dispatcher of the collector's checks and upload loop. */
    internal val ioDispatcher: CoroutineDispatcher get() = defaults

    internal val stopped: Boolean get() = stopping

    /** Fast location mode, i.e. an active session; the tracking notification shows only then. */
    internal var fastMode: Boolean
        get() = foreground
        set(value) {
            // Only a false-to-true change starts a session; setting true again keeps the id and
            // start time, while setting false always clears sessionStart.
            if (value && !foreground) {
                activeSessionId++
                AppGraph.pipelineState.sessionStart.value = System.currentTimeMillis()
            } else if (!value) {
                AppGraph.pipelineState.sessionStart.value = null
            }
            foreground = value
        }

    /** Whether this run has requested location updates yet. */
    internal var modeApplied = false

    /** Id of the latest location request; callbacks of older requests are ignored. */
    internal var locationRequestId = 0

    /** Key of the posted tracking notification; null forces the next post. */
    internal var idleInfo: Any?
        get() = lastContent
        set(value) {
            lastContent = value
        }

    /** Last queued count shown. */
    internal val status: Int get() = lastState

    /**
     * Delegates to updateNotification, which records the count even when no notification is
     * posted.
     */
    internal fun publishStatus(queued: Int) = updateNotification(queued)

    internal val detailsPublisher = lazy { DetailsPublisher() }

    /** Shows the race the service is ready for, and records while one is open. */
    internal inner class DetailsPublisher {
        fun publish(details: SessionDetails?) {
            // Details arriving after teardown began are dropped so they cannot repopulate cleared
            // pipeline state.
            if (stopping) return
            val state = AppGraph.pipelineState
            state.waitingGpsFallback.value = details
            // Recording is true only for non-null details whose isOpen is true; null details clear
            // it.
            recording = details?.isOpen == true
            state.recording.value = recording
            // Rebuilds with the stored count; the ready/tracking key changes with the details, so
            // the notification reposts.
            updateNotification(lastState)
        }
    }

    /** The current location request failed or lost its provider: stop, keeping the flag for a resume. */
    internal fun onLocationRequestFailed(token: Int) {
        // Ignores callbacks of superseded requests, anything after stop began, and calls when not
        // collecting; clearSession=false leaves the "collecting" pref true so a system restart
        // resumes.
        if (token != locationRequestId || stopping || collectJob == null) return
        ServiceNotifications.notifyStopped(this)
        stopCollecting(clearSession = false)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Calls `startForeground` as location, adding the camera type when the grant is held.
     * Falls back to location alone if the camera type is refused.
     */
    private fun promoteToForeground() {
        val notification: Notification
        // With a session active the tracking notification is reused; otherwise the idle one is
        // posted.
        if (foreground) {
            notification = buildContent(lastState).second
        } else {
            AppGraph.settings().prefs.getString("vehicle_name", null)
            notification = ServiceNotifications.buildIdle(this)
        }
        // The camera type is attempted only when the camera permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Below API 30 only the location type is passed, yet cameraForeground is still set to
            // true when the permission is held.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                ForegroundStarter.start(this, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
                cameraForeground = true
                // startForeground has replaced the posted notification, so the stored key is
                // cleared to make the next updateNotification repost.
                lastContent = null
                return
            }
            // If the combined type is refused with SecurityException or IllegalStateException, the
            // error is swallowed and control falls through to location alone.
            try {
                ForegroundStarter.start(
                    this,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION or ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA,
                )
                cameraForeground = true
                lastContent = null
                return
            } catch (e: SecurityException) {
            } catch (e: IllegalStateException) {
            }
        }
        ForegroundStarter.start(this, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        cameraForeground = false
        lastContent = null
    }

    /** Stops collecting when the given session is the one currently running. */
    fun abortSession(sessionId: Int) {
        // All four must hold: not stopping, a run in progress, a session active, and the id
        // matching the current session.
        if (!stopping && collectJob != null && foreground && sessionId == activeSessionId) {
            AppGraph.pipelineState.captureAllowed.value = false
            ServiceNotifications.notifyStopped(this)
            stopCollecting(clearSession = false)
        }
    }

    /**
     * Actions are checked in order STOP, START, REFRESH_FOREGROUND, then a null intent; every
     * branch returns START_STICKY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        this.startId = startId
        if (intent?.action == "com.galdadex.telemetry.action.STOP") {
            stopCollecting(clearSession = true)
            return START_STICKY
        }
        if (intent != null && intent.action == "com.galdadex.telemetry.action.START") {
            // A missing RESUME extra means a fresh start, which writes the "collecting" pref.
            startCollecting(resume = intent.getBooleanExtra("com.galdadex.telemetry.extra.RESUME", false))
            return START_STICKY
        }
        if (intent?.action == "com.galdadex.telemetry.action.REFRESH_FOREGROUND") {
            val active = collectJob
            // Re-promotes only while collecting, swallowing runtime errors; when idle the service
            // stops itself instead.
            if (active != null && !stopping) {
                try {
                    promoteToForeground()
                } catch (e: RuntimeException) {
                }
            } else if (active == null && !stopping) {
                stopSelf(startId)
            }
            return START_STICKY
        }
        // A null intent means a sticky restart by the system; collection resumes only if the
        // "collecting" pref is still true.
        if (intent == null) {
            // Restarted by the system after a kill: resume if collection was on.
            if (AppGraph.settings().prefs.getBoolean("collecting", false)) {
                startCollecting(resume = true)
                return START_STICKY
            }
        }
        // Any other intent, or a restart without the pref, stops the service.
        stopSelf(startId)
        return START_STICKY
    }

    private fun startCollecting(resume: Boolean) {
        // Promotion must succeed first; on refusal the run is abandoned with clearSession=false,
        // so the pref is kept.
        try {
            // Promote before any suspension point.
            promoteToForeground()
        } catch (e: SecurityException) {
            ServiceNotifications.notifyStopped(this)
            stopCollecting(clearSession = false)
            return
        } catch (e: IllegalStateException) {
            ServiceNotifications.notifyStopped(this)
            stopCollecting(clearSession = false)
            return
        }
        val state = AppGraph.pipelineState
        state.isCollecting.value = true
        // Takes over a pending stop: cancelling it keeps its pref write and stopSelf from running
        // if it has not reached them yet.
        val previousStop = stopJob
        stopJob = null
        stopping = false
        previousStop?.cancel()
        // A run still in progress is kept; the call only re-promoted and reset the stopping state.
        if (collectJob != null) return
        state.waitingGpsFallback.value = null
        state.lastTelemetry.value = null
        state.captureAllowed.value = null
        val settings = AppGraph.settings()
        // The new run joins the cancelled stop job first, so teardown of the previous run has
        // finished before collection starts.
        collectJob = scope.launch {
            previousStop?.join()
            // On resume the pref is already true, so it is written only for a fresh start.
            if (!resume) {
                settings.prefs.edit().putBoolean("collecting", true).apply()
            }
            TelemetryCollector(previousStop, this@TelemetryService, resume, StartupChecks(settings.prefs, AppGraph.credentials))
                .invoke(this)
        }
    }

    internal fun stopCollecting(clearSession: Boolean) {
        // Idempotent: a second call while stopping returns at once, and only startCollecting
        // clears the flag.
        if (stopping) return
        stopping = true
        unregisterCallbacks()
        foreground = false
        recording = false
        val state = AppGraph.pipelineState
        state.recording.value = false
        state.waitingGpsFallback.value = null
        state.lastTelemetry.value = null
        captureController.bind(null)
        state.highRate.value = false
        state.sessionStart.value = null
        state.pendingTelemetry.value = null
        // The field is nulled before release so onDestroy cannot release the same lock again;
        // release errors are swallowed.
        val oldWakeLock = wakeLock
        if (oldWakeLock != null) {
            wakeLock = null
            try {
                if (oldWakeLock.isHeld) oldWakeLock.release()
            } catch (e: RuntimeException) {
            }
        }
        // The collector is cancelled, not awaited here; the stop job below waits for it.
        val active = collectJob
        active?.cancel()
        collectJob = null
        stopForeground(STOP_FOREGROUND_REMOVE)
        state.isCollecting.value = false
        // Waits for the cancelled collector to finish before clearing the pref and stopping;
        // startCollecting may cancel this job to keep the service alive.
        stopJob = scope.launch {
            active?.join()
            if (clearSession) {
                AppGraph.settings().prefs.edit().putBoolean("collecting", false).apply()
            }
            stopSelf(startId)
        }
    }

    /**
     * Repeats the stopCollecting teardown without consulting stopping, removes notification id 1
     * used by updateNotification, and cancels scope last, which also cancels any pending collect
     * or stop job.
     */
    override fun onDestroy() {
        unregisterCallbacks()
        captureController.bind(null)
        workScope.cancel()
        val state = AppGraph.pipelineState
        state.pendingTelemetry.value = null
        foreground = false
        recording = false
        state.recording.value = false
        state.waitingGpsFallback.value = null
        state.lastTelemetry.value = null
        val oldWakeLock = wakeLock
        if (oldWakeLock != null) {
            wakeLock = null
            try {
                if (oldWakeLock.isHeld) oldWakeLock.release()
            } catch (e: RuntimeException) {
            }
        }
        getSystemService(NotificationManager::class.java)?.cancel(1)
        state.isCollecting.value = false
        scope.cancel()
        super.onDestroy()
    }

    /** Idempotently stops location updates and unregisters the GNSS and network callbacks. */
    private fun unregisterCallbacks() {
        AppGraph.locationSource.stopUpdates()
        // Each callback is nulled after unregistering, so repeated calls skip it; errors are
        // swallowed.
        gnssCallback?.let { cb ->
            try {
                getSystemService(LocationManager::class.java)?.let { lm ->
                    LocationManagerCompat.unregisterGnssStatusCallback(lm, cb)
                }
            } catch (_: RuntimeException) {
                // Best-effort teardown.
            }
            gnssCallback = null
        }
        AppGraph.pipelineState.networkEvaluation.value = null
        networkCallback?.let {
            try {
                getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(it)
            } catch (_: RuntimeException) {
                // Already unregistered.
            }
            networkCallback = null
        }
    }

    /**
     * Builds the tracking notification for [queued] rows, paired with a key that changes
     * whenever the visible content does.
     */
    private fun buildContent(queued: Int): Pair<Any, Notification> {
        val v = AppGraph.pipelineState.waitingGpsFallback.value
        // The ready notification shows while the details are open and the panic bar is inactive;
        // otherwise the tracking notification is built.
        if (v != null && v.isOpen && !v.panicBarActive) {
            val ident = v.identifier
            // Only the identifier enters this key, so queued-count changes while ready do not
            // repost.
            val key = "ready" to ident
            // Request codes 0 and 1 keep the content and stop PendingIntents distinct;
            // FLAG_UPDATE_CURRENT refreshes their extras.
            val activity = PendingIntent.getActivity(
                this, 0, Intent(this, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            val service = PendingIntent.getService(
                this, 1,
                Intent(this, TelemetryService::class.java).setAction("com.galdadex.telemetry.action.STOP"),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            val notification = NotificationCompat.Builder(this, "tracking")
                .setSmallIcon(R.drawable.ic_stat_lynx)
                .setColor(getColor(R.color.lynx_red))
                .setContentTitle(if (ident != null) "Ready \u00b7 " + ident else "Ready")
                .setContentText("Recording, waiting for the start")
                .setContentIntent(activity)
                .addAction(0, "Stop", service)
                .setCategory("service")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setOngoing(true)
                .build()
            return key to notification
        }

        val prefs = AppGraph.settings().prefs
        val vehicle = prefs.getString("vehicle_name", null)
        // contains() tells a missing timestamp apart from a stored 0.
        val lastSuccessAt =
            if (prefs.contains("last_success_at_millis")) prefs.getLong("last_success_at_millis", 0L) else null
        // Compared with lastContent by equals in updateNotification, so a change in vehicle, count
        // or last success reposts.
        val key = TrackingNotificationContent(vehicle, queued, lastSuccessAt)
        val activity = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val service = PendingIntent.getService(
            this, 1,
            Intent(this, TelemetryService::class.java).setAction("com.galdadex.telemetry.action.STOP"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val builder = NotificationCompat.Builder(this, "tracking")
            .setSmallIcon(R.drawable.ic_stat_lynx)
            .setColor(getColor(R.color.lynx_red))
            .setContentTitle("Tracking " + (vehicle ?: "vehicle"))
            .setContentIntent(activity)
            .addAction(0, "Stop", service)
            .setCategory("service")
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
        // With 3 queued and no upload yet the text reads "3 queued · last upload never"; after
        // one, "3 queued" with a "Last upload" subtext and the stored time.
        if (lastSuccessAt == null) {
            builder.setContentText("$queued queued \u00b7 last upload never")
                .setShowWhen(false)
        } else {
            builder.setContentText("$queued queued")
                .setSubText("Last upload")
                .setWhen(lastSuccessAt)
                .setShowWhen(true)
        }
        return key to builder.build()
    }

    private fun updateNotification(queued: Int) {
        // Stored before the foreground check so a later build uses the latest count.
        lastState = queued
        if (!foreground) return

        val (content, notification) = buildContent(queued)

        // Unchanged content is not reposted; a null lastContent always passes this check.
        if (content == lastContent) return
        lastContent = content

        try {
            // Uses id 1, the same id onDestroy cancels; a SecurityException from posting is
            // swallowed.
            getSystemService(NotificationManager::class.java)?.notify(1, notification)
        } catch (_: SecurityException) {
        }
    }

    /**
     * Flushes the queue, refreshes battery and notification state, then waits for the
     * next cycle, until the coroutine is cancelled or the upload is rejected.
     */
    internal suspend fun runUploadCycle() {
        while (currentCoroutineContext().isActive) {
            val outcome = AppGraph.uploader.flushWithRetry(true, 50)
            // A rejected upload ends collection, clearing the pref on Main, and ends the loop.
            if (outcome is FlushRejected) {
                withContext(Dispatchers.Main) {
                    stopCollecting(clearSession = true)
                }
                return
            }

            var pendingCount: Int
            try {
                pendingCount = AppGraph.queue().remaining()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the loop still stops; any other failure counts as 0
                // queued.
                throw e
            } catch (_: Exception) {
                pendingCount = 0
            }

            val state = AppGraph.pipelineState
            // Only a SyncFailed outcome sets an error; any other outcome clears it.
            state.lastError.value = (outcome as? SyncFailed)?.reason
            val battery = getSystemService(BatteryManager::class.java)
            state.batteryPercent.value = if (battery != null) {
                val capacity = battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                // getIntProperty returns Int.MIN_VALUE when the property is unsupported, which is
                // published as null.
                if (capacity == Int.MIN_VALUE) null else capacity
            } else {
                null
            }
            // Notification state is only touched on Main.
            withContext(Dispatchers.Main) {
                updateNotification(pendingCount)
            }

            val recordingNow = state.recording.value
            // The wait is 10 s, 5 s with the camera permission, and 2 s while recording or
            // capturing; with the camera granted and idle it is 5000 ms.
            var interval = 10_000L
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                interval = minOf(interval, 5_000L)
            }
            if (recordingNow || captureController.state.isActive.value) {
                interval = minOf(interval, 2_000L)
            }

            // Wake early when the recording state flips.
            withTimeoutOrNull(interval) {
                // Returns early when recording differs from the snapshot taken above; a timeout
                // returns null and the loop continues.
                AppGraph.pipelineState.recording.first { it != recordingNow }
            }
        }
    }
}
