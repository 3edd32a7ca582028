package unnamed

import com.galdadex.telemetry.net.Assignment
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * Asks the server (GET /api/device/status) for this device's session while paired, so the session
 * state is current even when no uploads run.
 */
class StatusPoller(
    private val api: RemoteApi,
    private val credentials: CredentialStore,
    private val sessionState: MutableStateFlow<SessionState?>,
) {
    /** One request; nothing happens while unpaired or when the server gives no answer. */
    suspend fun poll() {
        val assignment = withContext(Dispatchers.IO) {
            credentials.loadCredential()?.let { api.status(it) }
        } ?: return
        sessionState.value = assignment.toSessionState()
    }

    /** Polls every [intervalMs] for as long as the caller's scope lives; a failed poll waits for the next. */
    suspend fun run(intervalMs: Long = 30_000) {
        while (true) {
            try {
                poll()
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
            }
            delay(intervalMs)
        }
    }
}

/** A race or tracking switched on makes the session active; the race is what the device is ready for. */
internal fun Assignment.toSessionState(): SessionState {
    val race = race
    return SessionState(
        active = tracking == true || race != null,
        raceId = race?.uuid,
        tracking = tracking == true,
        trackId = race?.trackId,
        details = race?.let { SessionDetails(it.name, isOpen = true, panicBarActive = it.started == true) },
    )
}
