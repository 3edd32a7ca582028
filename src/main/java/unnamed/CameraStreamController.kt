/*
 * Keeps a camera stream running while connection settings are present, retrying with backoff and
 * publishing progress as a state flow. setConnection stores the settings and launches a run, which
 * waits for any previous run to finish and then loops in runWithRetry. Each pass calls the host's
 * openCamera, maps its result or exception onto the connection state, sleeps, and stops once no
 * new settings have arrived for a minute. State writes use compare-and-set loops, so status
 * changes and camera lists don't overwrite each other.
 */
package unnamed

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CameraStreamController(
    private val host: CameraPermissionController,
    private val scope: CoroutineScope,
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    private val stateFlow = MutableStateFlow(ConnectionState(ConnectionStateFlow.Idle, null, emptyList(), null))
    val state: StateFlow<ConnectionState> = stateFlow.asStateFlow()
    // The current run; assigned only while holding the instance lock.
    private var streamJob: Job? = null
    @Volatile
    private var connection: CameraSettings? = null
    @Volatile
    private var lastActiveTime = 0L
    private val runningState = MutableStateFlow(false)
    val runningFlow: StateFlow<Boolean> = runningState.asStateFlow()
    private val cameraFlow = MutableStateFlow<String?>(null)

    fun setConnection(value: CameraSettings?) {
        synchronized(this) {
            connection = value
            if (value != null) {
                // Each non-null call refreshes the idle timeout checked in runWithRetry.
                lastActiveTime = clock()
                cameraFlow.value = value.camera
            }
            if (value == null) {
                streamJob?.cancel()
                runningState.value = false
                updateState(ConnectionStateFlow.Idle)
            } else if (streamJob?.isActive != true || !runningState.value) {
                runningState.value = true
                val previousJob = streamJob
                streamJob = scope.launch {
                    // Waits for a cancelled or finishing run to end, so the old and new loops
                    // don't overlap.
                    previousJob?.join()
                    runWithRetry(value)
                }
            }
        }
    }

    private fun updateState(state: ConnectionStateFlow, message: String? = null) {
        // Retries until the swap succeeds, keeping cameras and selection that another thread may
        // have written.
        while (true) {
            val current = stateFlow.value
            val next = current.copy(state = state, message = message)
            if (stateFlow.compareAndSet(current, next)) return
        }
    }

    /** A camera is chosen for the stream: record the list and the chosen one. */
    private fun onPublished(cameras: List<CameraRequest>, selectedId: String) {
        while (true) {
            val current = stateFlow.value
            val next = current.copy(cameras = cameras, selectedCamera = selectedId)
            if (stateFlow.compareAndSet(current, next)) return
        }
    }

    private suspend fun runWithRetry(settings: CameraSettings) {
        val delays = RETRY_DELAYS_MS
        var attempt = 0
        while (true) {
            // Takes the latest stored settings, falling back to the ones this run was started
            // with.
            val current = connection ?: settings
            updateState(ConnectionStateFlow.Starting)
            // Set once the stream came up; a session that connected restarts the backoff
            var connected = false
            val result = try {
                host.openCamera({ connection ?: current }, cameraFlow.asStateFlow(), object : EventChannel {
                    override fun publish(cameras: List<CameraRequest>, selectedId: String) = onPublished(cameras, selectedId)
                    override fun onConnected() { connected = true; updateState(ConnectionStateFlow.Live) }
                })
            } catch (e: CancellationException) {
                // Rethrown so that cancellation from setConnection(null) ends the loop instead of
                // counting as an error.
                throw e
            } catch (e: Throwable) {
                ErrorResult(e::class.java.simpleName)
            }
            // A session that went live resets the backoff, so the next wait is 1 s again.
            if (connected) attempt = 0
            when (result) {
                SuccessResult -> updateState(ConnectionStateFlow.Error, "The video server refused the phone")
                NoCameraResult -> updateState(ConnectionStateFlow.NoCamera)
                PermissionNeededResult -> updateState(ConnectionStateFlow.PermissionNeeded)
                is ErrorResult -> updateState(ConnectionStateFlow.Error, result.message)
            }
            // Waits grow 1, 2, 4, 8 s and then stay at 10 s; attempt 7 is capped to index 4.
            delay(delays[attempt.coerceAtMost(delays.lastIndex)])
            attempt++
            synchronized(this) {
                // Give up once no connection request has arrived for a minute
                if (clock() - lastActiveTime > 60_000L) {
                    // Clearing this under the lock lets a concurrent setConnection see the run as
                    // stopped and start a fresh one.
                    runningState.value = false
                    updateState(ConnectionStateFlow.Idle)
                    return
                }
            }
        }
    }

    companion object {
        private val RETRY_DELAYS_MS = longArrayOf(1_000, 2_000, 4_000, 8_000, 10_000)
    }
}
