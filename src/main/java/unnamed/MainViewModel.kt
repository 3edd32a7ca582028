/*
 * Builds the main screen's state by merging the service's flows, the stored pairing, the reading
 * count, the form and a one-second clock into one MainUiState, and runs the pairing and stop
 * actions. The service flows are folded in three steps, because the typed combine overloads take
 * at most five flows. MainUiState.of builds each state from the merged values. savePairing reports
 * progress and errors through pairing, and on success sets pairingComplete and sends one signal on
 * commands. stopTelemetry asks the service to stop and clears the stored pairing.
 */
package unnamed

import android.app.Application
import android.content.Intent
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galdadex.telemetry.telemetry.TelemetryService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val graph = Hub

    /**
     * Starts as null and is set to true only by savePairing after a save succeeds, but it is
     * public and mutable, so callers can also write it.
     */
    val pairingComplete = MutableStateFlow<Boolean?>(null)
    private val _state = MutableStateFlow(FormState())
    private val _pairing = MutableStateFlow(Pairing())
    val pairing: StateFlow<Pairing> = _pairing
    /**
     * Being conflated, this channel holds at most one pending signal, so trySend never suspends
     * and signals that nobody has collected yet merge into one.
     */
    private val _commands = Channel<Unit>(Channel.CONFLATED)
    val commands = _commands.receiveAsFlow()
    val state: StateFlow<MainUiState>

    init {
        // Emits the current time each second, so state is rebuilt every second even when no other
        // input changes; being cold, it runs only while state is collected.
        val ticker = flow {
            while (true) {
                emit(System.currentTimeMillis())
                delay(1_000)
            }
        }
        // Both jobs belong to viewModelScope, so they end when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) { graph.pairingStore.refresh() }
        viewModelScope.launch { graph.serviceState.observe(getApplication<Application>()) }

        val service = graph.serviceState
        val connection = combine(
            service.running,
            service.connected,
            service.recording,
            service.lastError,
            service.sessionStart,
        ) { running, connected, recording, lastError, sessionStart ->
            ServiceSnapshot(running, connected, recording, lastError, sessionStart)
        }
        val sensors = combine(
            connection,
            service.gpsFix,
            service.satellites,
            service.sampleRate,
            service.location,
        ) { snapshot, gpsFix, satellites, sampleRate, location ->
            SensorSnapshot(snapshot, gpsFix, satellites, sampleRate, location)
        }
        val telemetry = combine(
            sensors,
            service.queuedUploads,
            service.lastUpload,
        ) { snapshot, queuedUploads, lastUpload ->
            TelemetrySnapshot(snapshot, queuedUploads, lastUpload)
        }
        val readingCount = graph.readingDao.observeCount()
        val form = combine(pairingComplete, _state) { complete, form -> complete to form }

        // combine emits only after every source has emitted once, so the initial value below is
        // shown until then; WhileSubscribed(5000) keeps the upstream alive for five seconds after
        // the last collector leaves, so a quick resubscribe does not restart it.
        state = combine(
            graph.pairingStore.pairing,
            readingCount,
            telemetry,
            form,
            ticker,
        ) { settings, readings, snapshot, completeAndForm, now ->
            MainUiState.of(getApplication<Application>(), settings, readings, snapshot, completeAndForm, now)
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            MainUiState(
                false, false, null, false, false, false, null, true, null, null, 0, null, false, false, null,
                true, 0L, FormState(), "", null, null, null, null, emptyList(),
            ),
        )
    }

    suspend fun savePairing(
        code: String,
        displayName: String,
        brake: Boolean,
    ) {
        // Loading is set before the unpair step, so the UI shows progress through both network
        // steps; each outcome below replaces the whole Pairing, which also clears isLoading.
        _pairing.value = Pairing(isLoading = true)

        // An existing pairing has to be removed before a new one can be made.
        if (graph.pairingStore.pairing.value.isPaired && !graph.unpairer.unpair()) {
            _pairing.value = Pairing(error = PairingError.NoConnection)
            return
        }

        // Every exception from pair is treated as a network error; cancellation is rethrown so
        // that cancelling the caller still ends this coroutine.
        val result = try {
            val api = graph.api
            withContext(Dispatchers.IO) { api.pair(code) }
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (e: Exception) {
            PairNetworkError("exception")
        }

        when (result) {
            is PairSuccess -> {
                try {
                    // pairingComplete and the command signal are set only after the save returns
                    // without throwing.
                    withContext(Dispatchers.IO) { graph.pairingStore.save(result, displayName, brake) }
                    pairingComplete.value = true
                    _pairing.value = Pairing()
                    _commands.trySend(Unit)
                } catch (cancellation: CancellationException) {
                    throw cancellation
                } catch (e: Exception) {
                    Log.e("MainViewModel", "Saving pairing failed: " + e.javaClass.simpleName)
                    _pairing.value = Pairing(error = PairingError.SaveFailed)
                }
            }
            PairInvalidCode -> {
                _pairing.value = Pairing(error = PairingError.InvalidCode)
            }
            is PairRateLimited -> {
                _pairing.value = Pairing(error = PairingError.RateLimited, retryAfterSeconds = result.retryAfterSeconds)
            }
            is PairNetworkError -> {
                _pairing.value = Pairing(error = PairingError.NoConnection)
            }
        }
    }

    fun stopTelemetry() {
        val context = getApplication<Application>()
        val intent = Intent(context, TelemetryService::class.java).setAction("com.galdadex.telemetry.action.STOP")
        try {
            context.startService(intent)
        } catch (_: IllegalStateException) {
            // The service cannot be started from the background; stop it directly instead.
            context.stopService(intent)
            // This reset runs in a new scope that is not tied to viewModelScope, so clearing the
            // view model does not cancel it.
            CoroutineScope(SupervisorJob() + Dispatchers.IO).launch { Hub.serviceState.reset() }
        }
        // This runs on both paths and is launched without waiting for the stop to finish.
        viewModelScope.launch(Dispatchers.IO) { graph.pairingStore.clear(context) }
    }

    fun updateState(
        state: FormState,
    ) {
        // The lambda ignores the old value, so the whole form is replaced.
        _state.update { state }
    }
}
