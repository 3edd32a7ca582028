package unnamed

import android.location.Location

/** The pairing form's progress: loading, or the error of the last attempt. */
data class Pairing(
    val isLoading: Boolean = false,
    val error: PairingError? = null,
    val retryAfterSeconds: Int? = null,
)

enum class PairingError { NoConnection, SaveFailed, InvalidCode, RateLimited }

/** The answer to POST /api/device/pair. */
sealed interface PairResult

data class PairSuccess(val credential: String, val vehicleUuid: String, val vehicleName: String) : PairResult

/** 422: the code is unknown or expired. */
object PairInvalidCode : PairResult

/** 429: too many attempts; the server's Retry-After in seconds, when it gave a number. */
data class PairRateLimited(val retryAfterSeconds: Int?) : PairResult

/** No answer, an unexpected status ("HTTP 500") or an unreadable body. */
data class PairNetworkError(val message: String) : PairResult

data class ServiceSnapshot(
    val running: Boolean,
    val connected: Boolean?,
    val recording: Boolean,
    val lastError: String?,
    val sessionStart: Long?,
)

data class SensorSnapshot(
    val service: ServiceSnapshot,
    val gpsFix: Boolean?,
    val satellites: Int?,
    val sampleRate: Boolean,
    val location: Location?,
)

data class TelemetrySnapshot(
    val sensors: SensorSnapshot,
    val queuedUploads: Int,
    val lastUpload: Long?,
)
