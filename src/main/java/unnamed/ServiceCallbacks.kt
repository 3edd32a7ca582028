package unnamed

import android.location.Location
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.core.location.GnssStatusCompat
import com.galdadex.telemetry.telemetry.TelemetryService
import java.time.Instant
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

typealias NetworkCallbackHolder = NetworkWatcher
typealias GnssListenerHolder = GnssStatusListener

/** Publishes whether the default network can reach the internet. */
class NetworkWatcher : ConnectivityManager.NetworkCallback() {
    override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
        AppContainer.state.networkEvaluation.value = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    override fun onLost(network: Network) {
        AppContainer.state.networkEvaluation.value = false
    }
}

/** Publishes the GNSS engine's fix state and the number of satellites used in the fix. */
class GnssStatusListener : GnssStatusCompat.Callback() {
    override fun onStarted() {
        AppContainer.state.gpsFix.value = false
    }

    override fun onFirstFix(ttffMillis: Int) {
        AppContainer.state.gpsFix.value = true
    }

    override fun onSatelliteStatusChanged(status: GnssStatusCompat) {
        AppContainer.state.satellites.value = (0 until status.satelliteCount).count { status.usedInFix(it) }
    }

    override fun onStopped() {
        AppContainer.state.gpsFix.value = null
        AppContainer.state.satellites.value = null
    }
}

private val inserts = Mutex()

/** Turns each fix into one queued reading and publishes it as the current location. */
class LocationUpdateHandler(private val service: TelemetryService, private val fast: Boolean) : (Location) -> Unit {
    override fun invoke(location: Location) {
        val state = AppContainer.state
        state.lastTelemetry.value = location
        if (fast) state.lastSample.value = location
        val reading = Reading(
            timestamp = Instant.ofEpochMilli(location.time).toString(),
            latitude = location.latitude,
            longitude = location.longitude,
            speed = if (location.hasSpeed()) location.speed else null,
            heading = if (location.hasBearing()) location.bearing else null,
            accuracy = if (location.hasAccuracy()) location.accuracy else null,
            battery = state.batteryPercent.value,
        )
        state.pendingTelemetry.value = reading
        // Started on the fix's thread and queued on a fair lock, so the sequence follows the fixes' order.
        service.workScope.launch(start = CoroutineStart.UNDISPATCHED) {
            inserts.withLock { AppContainer.readingDao.insert(reading) }
            state.pendingTelemetry.compareAndSet(reading, null)
        }
    }
}

/**
 * A location request's failure ([kind] 0) or its provider being switched off; both end
 * collection unless a newer request has replaced this [token]'s.
 */
class LocationRequestCallback(
    private val kind: Int,
    private val token: Int,
    private val service: TelemetryService,
) : Runnable {
    constructor(service: TelemetryService, token: Int) : this(1, token, service)

    override fun run() = service.onLocationRequestFailed(token)
}
