package com.galdadex.telemetry

import android.app.Application
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import com.galdadex.telemetry.data.AppDatabase
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowLooper
import standin.BackendStandIn
import unnamed.AppContainer
import unnamed.PairSuccess

/**
 * What the tests share: the host's part (AppLauncher.host) with a backend stand-in on a free loopback port, pairing
 * through the app's own path, and the reset Robolectric needs because the container outlives one test's app.
 */
object TestApp {
    fun backend(): BackendStandIn {
        val backend = BackendStandIn()
        val port = backend.start(0)
        AppLauncher.host("http://127.0.0.1:$port")
        return backend
    }

    fun app(): Application = AppLauncher.host(null)

    /** Pairs with a code the stand-in issued, as MainViewModel does after the server's answer; returns the vehicle uuid. */
    fun pair(backend: BackendStandIn, vehicle: String = "Test car"): String = runBlocking {
        val code = backend.issueCode(vehicle)
        val result = AppContainer.api.pair(code["code"] as String) as PairSuccess
        AppContainer.pairingStore.save(result, "Test phone", false)
        code["uuid"] as String
    }

    /** Waits (idling the main looper) until [done] holds. */
    fun await(millis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Robolectric keeps static state between tests: the next test's GaldaDexApp wires a fresh container. */
    @JvmStatic
    fun reset() {
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        AppContainer.initialized = false
        AppContainer.state.reset()
        AppContainer.sessionState.value = null
        AppContainer.videoCommand.resetReplayCache()
        AppContainer.videoReport.value = null
        // AndroidX's shared view-model factory would keep this test's Application.
        AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }
}
