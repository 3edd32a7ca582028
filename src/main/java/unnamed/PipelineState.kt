package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * What the server last said about this device's session. [active] selects the fast location
 * mode (tracking on, or a race assigned); [details] is the race the device is ready for.
 */
data class SessionState(
    val active: Boolean,
    val raceId: String?,
    val tracking: Boolean,
    val trackId: Long?,
    val details: SessionDetails?,
)

/** An assigned race: [identifier] is its name, [isOpen] while assigned, [panicBarActive] once started. */
data class SessionDetails(
    val identifier: String?,
    val isOpen: Boolean,
    val panicBarActive: Boolean,
)

/** Live state of the telemetry service, written by the service and read by the UI. */
class PipelineState {
    val isCollecting = MutableStateFlow(false)
    /** True while a race is open: readings and uploads run at the fast cadence. */
    val recording = MutableStateFlow(false)
    val captureAllowed = MutableStateFlow<Boolean?>(null)
    /** The race the service is ready for; drives the "Ready" notification. */
    val waitingGpsFallback = MutableStateFlow<SessionDetails?>(null)
    /** Last fix of this run. */
    val lastTelemetry = MutableStateFlow<Location?>(null)
    /** The reading being written to the queue. */
    val pendingTelemetry = MutableStateFlow<Reading?>(null)
    /** Whether the default network is validated; null while not watched. */
    val networkEvaluation = MutableStateFlow<Boolean?>(null)
    val batteryPercent = MutableStateFlow<Int?>(null)
    val highRate = MutableStateFlow(false)
    /** Last fix taken in fast mode. */
    val lastSample = MutableStateFlow<Location?>(null)
    val satellites = MutableStateFlow<Int?>(null)
    val gpsFix = MutableStateFlow<Boolean?>(null)
    val session = MutableStateFlow<SessionState?>(null)
    val lastError = MutableStateFlow<String?>(null)
    /** When the current active session began. */
    val sessionStart = MutableStateFlow<Long?>(null)
    val queuedUploads = MutableStateFlow(0)
    val lastUpload = MutableStateFlow<Long?>(null)

    val running: StateFlow<Boolean> get() = isCollecting
    val connected: StateFlow<Boolean?> get() = networkEvaluation
    val sampleRate: StateFlow<Boolean> get() = highRate
    val location: StateFlow<Location?> get() = lastTelemetry

    /**
     * Mirrors the stored queue size and last upload time into the flows while the caller lives,
     * so the UI sees them even when the service is not running.
     */
    suspend fun observe(ctx: Context) {
        val prefs = ctx.getSharedPreferences("galdadex_state", Context.MODE_PRIVATE)
        val read = { p: SharedPreferences ->
            lastUpload.value = if (p.contains(LAST_SUCCESS)) p.getLong(LAST_SUCCESS, 0L) else null
        }
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { p, key -> if (key == LAST_SUCCESS) read(p) }
        read(prefs)
        prefs.registerOnSharedPreferenceChangeListener(listener)
        try {
            AppContainer.readingDao.observeCount().collect { queuedUploads.value = it }
        } finally {
            prefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

    /** Back to idle, for a service stopped without its own teardown. The server's session stays. */
    fun reset() {
        isCollecting.value = false
        recording.value = false
        captureAllowed.value = null
        waitingGpsFallback.value = null
        lastTelemetry.value = null
        pendingTelemetry.value = null
        networkEvaluation.value = null
        batteryPercent.value = null
        highRate.value = false
        lastSample.value = null
        satellites.value = null
        gpsFix.value = null
        sessionStart.value = null
        lastError.value = null
    }

    private companion object {
        const val LAST_SUCCESS = "last_success_at_millis"
    }
}
