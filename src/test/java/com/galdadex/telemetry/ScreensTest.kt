package com.galdadex.telemetry

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.POST_NOTIFICATIONS
import com.galdadex.telemetry.telemetry.TelemetryService
import com.galdadex.telemetry.ui.MainActivity
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.Security
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import standin.BackendStandIn
import unnamed.AppContainer
import unnamed.stubs.AndroidKeyStoreStandIn

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * lateinit, set by open or directly by a test. reset must cope with it never having been set.
     */
    private lateinit var backend: BackendStandIn
    private lateinit var screen: MainActivity
    private var fake: HttpServer? = null
    private var service: ServiceController<TelemetryService>? = null
    /**
     * Every activity built by show, so reset can shut them all down.
     */
    private val shown = mutableListOf<ActivityController<MainActivity>>()
    /**
     * A getter, so each access takes the shadow of the application TestApp.app() returns at that
     * moment.
     */
    private val started get() = shadowOf(TestApp.app())

    /** The view-model factory keeps the first Application it saw; each test's app is a new one. */
    /** Closes the screens and lets their last frames run: a frame left queued stalls the next test's UI. */
    @After
    fun reset() {
        // Walks each activity through pause, stop and destroy in lifecycle order.
        shown.forEach { it.pause().stop().destroy() }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        service?.destroy()
        fake?.stop(0)
        // Any exception from stopping is swallowed, including the one a never-set lateinit backend
        // throws.
        runCatching { backend.stop() }
        TestApp.reset()
    }

    private fun open(paired: Boolean = false, readings: Int = 0) {
        backend = TestApp.backend()
        if (paired) TestApp.pair(backend, "Red car")
        backend.ackLimit = 0
        UploadTest.queue(readings)
        screen = show().get()
        // Waits for the first state to render: the vehicle name when paired, the pairing prompt
        // otherwise.
        shows(if (paired) "Red car" else "Pair this phone")
    }

    /**
     * setup() takes the activity through create, start and resume.
     */
    private fun show() = Robolectric.buildActivity(MainActivity::class.java).setup().also { shown += it }

    private fun texts() = ScreenText.texts(screen)

    /** Waits for [text]; the clock moves a second a round, so the view model's ticker rebuilds the state. */
    private fun shows(text: String) = runCatching {
        // Turns a failed wait into an AssertionError that lists what the screen showed instead.
        TestApp.await { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); text in texts() }
    }.getOrElse { throw AssertionError("$text not in ${texts()}") }

    private fun pair(code: String? = null) {
        // Field 0 is the code and field 1 the name. With no code, whatever is already in field 0
        // is reused.
        if (code != null) ScreenText.type(screen, 0, code)
        ScreenText.type(screen, 1, "My phone")
        assertTrue(ScreenText.click(screen, "Pair"))
    }

    /**
     * Consumes the next recorded service start and keeps the part of its action after the last
     * dot, so ".action.START" gives "START".
     */
    private fun nextAction() = started.nextStartedService?.action?.substringAfterLast('.')

    /** Points the server setting at a server that answers 429 with [retryAfter]. */
    private fun rateLimited(retryAfter: String?) {
        fake?.stop(0)
        fake = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex ->
                retryAfter?.let { ex.responseHeaders.set("Retry-After", it) }
                // Sends 429 with length -1, which means no response body, then closes the
                // exchange.
                ex.sendResponseHeaders(429, -1)
                ex.close()
            }
            start()
        }
        AppLauncher.host("http://127.0.0.1:${fake!!.address.port}")
    }

    @Test
    fun typingAnIssuedCodeAndANameAndPressingPairShowsTheMainState() {
        open()
        // Opening the screen already asked the service to refresh its foreground state.
        assertEquals("REFRESH_FOREGROUND", nextAction())
        val code = backend.issueCode("Red car")["code"] as String
        // Brake is toggled before pairing, and the stored pairing later shows brake as true.
        assertTrue(ScreenText.click(screen, "Brake"))
        pair(code)
        shows("Red car")
        // A completed pairing starts tracking.
        TestApp.await { nextAction() == "START" }
        assertFalse("Pair this phone" in texts())
        val paired = AppContainer.pairingStore.pairing.value
        assertEquals(listOf(true, "My phone", true), listOf(paired.isPaired, paired.displayName, paired.brake))
        assertEquals(backend.credentials.keys.single(), AppContainer.credentials.loadCredential())
    }

    @Test
    fun theMainStateShowsTheFlowsAndItsControlsStartTrackingThenUnpair() {
        started.grantPermissions(ACCESS_FINE_LOCATION, POST_NOTIFICATIONS, CAMERA)
        open(paired = true, readings = 3)
        shows("Readings stored: 3")
        assertTrue(texts().containsAll(listOf("Tracking off", "Queued uploads: 3", "Last upload: never")))
        // Drops earlier starts so the next one read comes from pressing Start tracking.
        started.clearStartedServices()

        assertTrue(ScreenText.click(screen, "Start tracking"))
        val start = started.nextStartedService
        assertEquals("com.galdadex.telemetry.action.START", start.action)
        // Runs the real service with the captured START intent as start id 1. The STOP intent
        // later arrives as start id 2.
        service = Robolectric.buildService(TelemetryService::class.java, start).create().startCommand(0, 1)
        shows("Tracking on")
        assertFalse("Start tracking" in texts())

        // Unpairing offline while the service still runs: the readings can still leave, so pairing waits.
        backend.stop()
        assertTrue(ScreenText.click(screen, "Stop tracking and unpair"))
        val stop = started.nextStartedService
        assertEquals("com.galdadex.telemetry.action.STOP", stop.action)
        // After STOP is requested but before the service handles it, the screen asks to stop
        // tracking first.
        shows("Stop tracking first")
        assertTrue("Unpairing \u2014 the website updates once this phone is online" in texts())
        service!!.withIntent(stop).startCommand(0, 2)
        // Once the service has handled STOP, the three queued readings are what pairing waits for.
        shows("Wait for 3 readings to upload")
    }

    @Test
    fun showingTheScreenRefreshesTheForegroundAndAPairedOneAsksForThePermissions() {
        backend = TestApp.backend()
        val activity = show()
        screen = activity.get()
        shows("Pair this phone")
        // peek does not consume the start, so nextAction on the next line reads the same one.
        assertEquals(TelemetryService::class.java.name, started.peekNextStartedService().component!!.className)
        assertEquals("REFRESH_FOREGROUND", nextAction())
        // A full stop/start/resume cycle requests another foreground refresh.
        activity.pause().stop().start().resume()
        assertEquals("REFRESH_FOREGROUND", nextAction())
        // An unpaired screen asks for no permissions.
        assertEquals(null, shadowOf(screen).lastRequestedPermission)

        TestApp.pair(backend, "Red car")
        shows("Red car")
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(ACCESS_FINE_LOCATION, CAMERA, POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        // The result denies location and notifications (-1) and grants camera (0). Either way the
        // screen requests another refresh.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1, 0, -1))
        assertEquals("REFRESH_FOREGROUND", nextAction())
    }

    @Test
    fun pairingErrorsShowTheirTextsAndRetryOnlyWithoutConnection() {
        open()
        // Kept so the real backend can be restored after the 429 servers.
        val url = AppContainer.settings().prefs.getString("server_url", null)!!
        ScreenText.type(screen, 0, "WRONG1")
        assertTrue(ScreenText.click(screen, "Pair"))
        // Pressing Pair with a code but no name shows the name prompt instead of sending anything.
        shows("Enter a name for this phone")
        pair()
        shows("Code not valid or expired")
        assertFalse("Retry" in texts())

        rateLimited("7")
        pair()
        // A Retry-After of 7 is shown as 7 s, and a missing header as 60 s. Neither offers Retry.
        shows("Too many attempts, try again in 7 s")
        rateLimited(null)
        pair()
        shows("Too many attempts, try again in 60 s")
        assertFalse("Retry" in texts())

        AppLauncher.host(url)
        backend.stop()
        pair()
        // Retry appears only for a connection failure.
        shows("Retry")
        // Restarts the backend on the same port, taken from the URL after its last colon.
        backend.start(url.substringAfterLast(':').toInt())
        assertTrue(ScreenText.click(screen, "Retry"))
        // Retry sends the same wrong code again, so the invalid-code text returns and Retry
        // disappears.
        shows("Code not valid or expired")
        assertFalse("Retry" in texts())

        // Without the keystore provider, saving fails and the save-failure text shows. The finally
        // block restores a provider for later tests.
        Security.removeProvider("AndroidKeyStore")
        try {
            pair(backend.issueCode("Red car")["code"] as String)
            shows("Couldn't save pairing on this phone")
        } finally {
            Security.addProvider(AndroidKeyStoreStandIn())
        }
        assertFalse(AppContainer.pairingStore.pairing.value.isPaired)
    }

    @Test
    fun aCredentialTheServerRejectedShowsTheRevokedBannerAndPairsAgain() {
        open(paired = true)
        // With its credentials cleared, the backend rejects the upload attempt that follows, and
        // the screen shows the revoked banner next to the pairing form.
        backend.credentials.clear()
        runBlocking { AppContainer.uploader.flushWithRetry(true, 1) }
        shows("Pairing revoked \u2014 pair this phone again")
        assertTrue("Pair this phone" in texts())
        pair(backend.issueCode("Blue car")["code"] as String)
        shows("Blue car")
        assertFalse("Pair this phone" in texts())
    }
}
