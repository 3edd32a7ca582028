package unnamed

import android.content.SharedPreferences
import android.location.LocationManager
import android.os.Handler
import androidx.core.location.GnssStatusCompat
import androidx.core.location.LocationManagerCompat
import com.galdadex.telemetry.telemetry.TelemetryService
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onEach

/** The service's I/O dispatcher. */
val ServiceDefaults: CoroutineDispatcher get() = Dispatchers.IO

/** What the startup checks read and write. */
class StartupChecks(val prefs: SharedPreferences, val credentials: CredentialStore)

/**
 * Startup checks of a collection run, on I/O: 2 = paired and not revoked; 1 = an active session
 * was running when the process stopped; 0 = make the collecting flag durable.
 */
class StartupCheck(private val checks: StartupChecks, private val kind: Int) {
    suspend fun invoke(scope: CoroutineScope): Any = when (kind) {
        2 -> checks.credentials.loadCredential() != null && !checks.prefs.getBoolean("revoked", false)
        1 -> checks.prefs.getBoolean(SESSION_ACTIVE, false)
        else -> checks.prefs.edit().putBoolean("collecting", true).commit()
    }
}

internal const val SESSION_ACTIVE = "session_active"

/**
 * The service's loops while collecting: 0 = location mode follows the session (and the session's
 * activity is kept for a resume); 1 = the camera follows the server's video command; 2 = uploads.
 */
class ServiceLoop(private val service: TelemetryService, private val kind: Int) {
    suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                // A new run requests updates for the first value whatever the last run's mode.
                service.modeApplied = false
                val prefs = AppContainer.settings().prefs
                AppContainer.state.session
                    .onEach { prefs.edit().putBoolean(SESSION_ACTIVE, it?.active == true).apply() }
                    .collect(ServiceAction(service, 5))
            }
            1 -> AppContainer.videoCommand.collect { service.captureController.bind(it?.toCameraSettings()) }
            else -> service.runUploadCycle()
        }
    }
}

/** androidx.core's GNSS status registration on the caller's executor; the public call picks its own handler. */
object GnssStatusRegistration {
    fun register(lm: LocationManager, @Suppress("UNUSED_PARAMETER") handler: Handler?, executor: Executor, cb: GnssStatusCompat.Callback) =
        LocationManagerCompat.registerGnssStatusCallback(lm, executor, cb)
}
