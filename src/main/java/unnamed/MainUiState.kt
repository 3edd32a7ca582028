package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

/** What the main screen shows, rebuilt every second by MainViewModel. */
data class MainUiState(
    val paired: Boolean,
    val running: Boolean,
    val vehicleName: String?,
    val recording: Boolean,
    val revoked: Boolean,
    val unpairing: Boolean,
    val lastError: String?,
    /** True only for the placeholder before the first real state. */
    val loading: Boolean,
    val connected: Boolean?,
    val gpsFix: Boolean?,
    val readingCount: Int,
    val satellites: Int?,
    val highRate: Boolean,
    val brake: Boolean,
    val sessionStart: Long?,
    val locationEnabled: Boolean,
    val now: Long,
    val form: FormState,
    val displayName: String,
    val queuedUploads: Int?,
    val lastUpload: Long?,
    val location: Location?,
    val pairingComplete: Boolean?,
    val missingPermissions: List<String>,
) {
    val lastFixAt: Long? get() = location?.time

    val pairingState: PairingState get() = PairingState(revoked, unpairing, running)

    /** Readings still to upload block a new pairing while they can still leave: when unpairing or tracking. */
    val pendingReadings: PendingReadings
        get() = if (readingCount > 0 && (unpairing || running)) PendingUploads(readingCount) else NoPendingUploads

    companion object {
        fun of(
            app: Context,
            settings: PairingSettings,
            readingCount: Int,
            telemetry: TelemetrySnapshot,
            completeAndForm: Pair<Boolean?, FormState>,
            now: Long,
        ): MainUiState {
            val sensors = telemetry.sensors
            val service = sensors.service
            val prefs = app.getSharedPreferences("galdadex_state", Context.MODE_PRIVATE)
            val locationManager = app.getSystemService(LocationManager::class.java)
            return MainUiState(
                paired = settings.isPaired,
                running = service.running,
                vehicleName = settings.vehicleName,
                recording = service.recording,
                revoked = prefs.getBoolean(PairingStore.KEY_REVOKED, false),
                unpairing = prefs.getBoolean(PairingStore.KEY_UNPAIR_PENDING, false),
                lastError = service.lastError,
                loading = false,
                connected = service.connected,
                gpsFix = sensors.gpsFix,
                readingCount = readingCount,
                satellites = sensors.satellites,
                highRate = sensors.sampleRate,
                brake = settings.brake,
                sessionStart = service.sessionStart,
                locationEnabled = locationManager == null || LocationManagerCompat.isLocationEnabled(locationManager),
                now = now,
                form = completeAndForm.second,
                displayName = settings.displayName ?: "",
                queuedUploads = telemetry.queuedUploads,
                lastUpload = telemetry.lastUpload,
                location = sensors.location,
                pairingComplete = completeAndForm.first,
                missingPermissions = runtimePermissions().filter {
                    ContextCompat.checkSelfPermission(app, it) != PackageManager.PERMISSION_GRANTED
                },
            )
        }

        /** The grants the jobs use: location for tracking, camera for video, notifications for the service. */
        fun runtimePermissions(): List<String> = buildList {
            add(Manifest.permission.ACCESS_FINE_LOCATION)
            add(Manifest.permission.CAMERA)
            if (Build.VERSION.SDK_INT >= 33) add(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}

/** The pairing form as typed; null fields were not edited yet and take the stored values. */
data class FormState(
    val code: String = "",
    val name: String? = null,
    val brake: Boolean? = null,
)

/** Pairing-related flags PairingScreen reads as fields. */
class PairingState(
    @JvmField val revoked: Boolean,
    @JvmField val unpairing: Boolean,
    @JvmField val tracking: Boolean,
)

/** Unsent readings, as PairingScreen's banner sees them. */
sealed interface PendingReadings

class PendingUploads(@JvmField val count: Int) : PendingReadings

object NoPendingUploads : PendingReadings

/** Tone of a status banner. */
enum class LinkStatus { Ok, Delayed, Offline }

/** Status of the pairing form's name field; only a failure carries text. */
sealed interface Status

object StatusOk : Status

class StatusFailure(@JvmField val message: String) : Status
