package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/**
 * The device's GPS as the service's location source: one request at a time, delivered on the
 * main looper.
 */
class TrackingSession(private val locationManager: LocationManager?) {
    private var current: LocationListener? = null

    /**
     * Replaces any earlier request. A missing permission throws SecurityException to the caller;
     * a missing GPS provider runs [onError]; the provider being switched off runs [onStop].
     */
    @SuppressLint("MissingPermission")
    fun requestUpdates(minIntervalMs: Long, listener: (Location) -> Unit, onError: Runnable, onStop: Runnable) {
        stopUpdates()
        val lm = locationManager ?: return onError.run()
        val callback = object : LocationListener {
            override fun onLocationChanged(location: Location) = listener(location)
            override fun onProviderDisabled(provider: String) = onStop.run()
            override fun onProviderEnabled(provider: String) {}
        }
        try {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minIntervalMs, 0f, callback, Looper.getMainLooper())
            current = callback
        } catch (_: IllegalArgumentException) {
            onError.run()
        }
    }

    /** Idempotent. */
    fun stopUpdates() {
        val callback = current ?: return
        current = null
        locationManager?.removeUpdates(callback)
    }

    companion object {
        fun from(ctx: Context) = TrackingSession(ctx.getSystemService(LocationManager::class.java))
    }
}

/** Java-facing factory. */
object TrackingSessions {
    @JvmStatic
    fun from(ctx: Context) = TrackingSession.from(ctx)
}
