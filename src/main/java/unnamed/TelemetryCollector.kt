/*
 * Starts collection for the service in a fixed order. It waits for an earlier job, then runs
 * startup checks on the service's I/O dispatcher. It then takes a wake lock, registers network and
 * GNSS callbacks and launches three service loops. If the first check fails, it posts the stopped
 * notification, stops collection with the session cleared and returns before anything is
 * registered. A registration that throws RuntimeException is skipped and leaves its service field
 * unchanged. When keepAlive is set and check 1 passes, an active session is published before the
 * loops start.
 */
package unnamed

import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import androidx.core.content.ContextCompat
import androidx.core.os.ExecutorCompat
import com.galdadex.telemetry.telemetry.TelemetryService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Executor

class TelemetryCollector(
    private val job: Job?,
    private val telemetryService: TelemetryService,
    private val keepAlive: Boolean,
    private val callback: StartupChecks
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val telemetryService = telemetryService
        val dispatcher = telemetryService.ioDispatcher
        // Any earlier job must finish before the first check begins.
        job?.join()

        // Startup checks run on the I/O dispatcher; collection stops when the first one fails.
        val ready = withContext(dispatcher) { StartupCheck(callback, 2).invoke(this) } as Boolean
        // If the first check fails, collection stops and clears its flag, and nothing else is
        // registered.
        if (!ready) {
            ServiceNotifications.notifyStopped(telemetryService)
            telemetryService.stopCollecting(clearSession = true)
            return
        }
        // Check 1 runs only when keepAlive is true. Because && short-circuits, restored is
        // otherwise false without calling it.
        val restored = keepAlive && withContext(dispatcher) { StartupCheck(callback, 1).invoke(this) } as Boolean
        // Check 0 runs after check 2 has passed, and its result is not used.
        withContext(dispatcher) { StartupCheck(callback, 0).invoke(this) }

        // Acquire a partial wake lock if the service isn't already holding one.
        val wakeLock = telemetryService.wakeLock
        // A lock that is still held is kept, and a missing or released one is replaced.
        if (wakeLock == null || !wakeLock.isHeld) {
            try {
                val pm = telemetryService.getSystemService(PowerManager::class.java)
                val newWakeLock = pm!!.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Telemetry:collect")
                // The lock is not reference counted, so one release frees it however many times
                // acquire ran.
                newWakeLock.setReferenceCounted(false)
                newWakeLock.acquire()
                telemetryService.wakeLock = newWakeLock
            } catch (ex: RuntimeException) {
            }
        }

        // Watch for changes of the default network.
        val connectivityManager = telemetryService.getSystemService(ConnectivityManager::class.java)
        val networkCallbackHolder = NetworkCallbackHolder()
        try {
            connectivityManager!!.registerDefaultNetworkCallback(networkCallbackHolder)
            // The field is set only after registration succeeds.
            telemetryService.networkCallback = networkCallbackHolder
        } catch (ex: RuntimeException) {
        }

        // Register a GNSS status callback delivered on the main executor.
        val locationManager = telemetryService.getSystemService(LocationManager::class.java)
        if (locationManager != null) {
            val gnssListenerHolder = GnssListenerHolder()
            try {
                val sdkInt = Build.VERSION.SDK_INT
                // Before API 28, the main executor is built from a Handler on the main looper.
                val directExecutor: Executor =
                    if (sdkInt >= Build.VERSION_CODES.P) ContextCompat.getMainExecutor(telemetryService)
                    else ExecutorCompat.create(Handler(telemetryService.getMainLooper()))
                // From API 30 no Handler is passed. Before that, one is made on the calling
                // thread's looper, or on the main looper if this thread has none.
                val registered =
                    if (sdkInt >= Build.VERSION_CODES.R) GnssStatusRegistration.register(
                        locationManager,
                        null,
                        directExecutor,
                        gnssListenerHolder
                    )
                    else {
                        val looper = Looper.myLooper() ?: Looper.getMainLooper()
                        GnssStatusRegistration.register(
                            locationManager,
                            Handler(looper),
                            directExecutor,
                            gnssListenerHolder
                        )
                    }
                // The holder is stored only when register reports success.
                if (registered) telemetryService.gnssCallback = gnssListenerHolder
            } catch (_: RuntimeException) {
            }
        }
        // The session is published after all callbacks are registered and before any loop starts.
        if (restored) {
            AppServices.state.session.value = SessionState(true, null, true, null, null)
        }

        // Loops 0 and 1 use the given scope's context, while loop 2 runs on the I/O dispatcher.
        // invoke returns right after launching them.
        scope.launch { ServiceLoop(telemetryService, 0).invoke(this) }
        scope.launch { ServiceLoop(telemetryService, 1).invoke(this) }
        scope.launch(dispatcher) { ServiceLoop(telemetryService, 2).invoke(this) }
    }
}
