/*
 * Drives TelemetryService by calling onStartCommand directly under Robolectric, with shadowed
 * location and notification managers. The tests cover how tracking starts, stops, resumes after a
 * sticky restart and switches location rate with the session. They also check that it refuses to
 * run when unpaired or revoked. Each test pairs against a BackendStandIn through TestApp and
 * grants location and notification permissions. It then reads the "galdadex_state" preferences,
 * where the service keeps its collecting and revoked flags. Every service controller built here is
 * collected so that @After destroys it before stopping the backend and resetting shared state.
 */
package com.galdadex.telemetry

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import com.galdadex.telemetry.telemetry.TelemetryService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import standin.BackendStandIn
import unnamed.AppContainer
import unnamed.SessionState

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    private lateinit var app: Application
    private var backend: BackendStandIn? = null
    /**
     * Filled by command() whenever it builds a service, so reset() can destroy each one after the
     * test.
     */
    private val services = mutableListOf<ServiceController<TelemetryService>>()
    private val nm get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val lm get() = shadowOf(app.getSystemService(LocationManager::class.java))
    /**
     * Mode 0 opens the same private preferences file the service writes, so the tests read and set
     * its collecting and revoked flags here.
     */
    private val prefs get() = app.getSharedPreferences("galdadex_state", 0)

    @After
    fun reset() {
        services.forEach { it.destroy() }
        backend?.stop()
        TestApp.reset()
    }

    /** Paired with a backend that acknowledges nothing, so queued readings stay in the table; returns the vehicle. */
    private fun paired(): BackendStandIn.Vehicle {
        val backend = TestApp.backend().also { backend = it }
        app = TestApp.app()
        val uuid = TestApp.pair(backend)
        backend.ackLimit = 0
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, POST_NOTIFICATIONS)
        // getValue throws if pairing did not register this uuid, so a broken pairing fails here
        // rather than later on a missing vehicle.
        return backend.vehicles.getValue(uuid)
    }

    /**
     * A null action sends a null Intent, as the system does on a sticky restart. A controller is
     * built and tracked only when none is passed, so a call with an existing service and a new
     * start id reaches the running instance.
     */
    private fun command(action: String?, service: ServiceController<TelemetryService>? = null, id: Int = 1) =
        (service ?: Robolectric.buildService(TelemetryService::class.java).create().also { services += it }).apply {
            get().onStartCommand(action?.let { Intent(app, TelemetryService::class.java).setAction(it) }, 0, id)
        }

    /**
     * True once the service has called stopSelf, which is how the tests see it refuse to run or
     * finish tearing down.
     */
    private fun stoppedBySelf(service: ServiceController<TelemetryService>) = shadowOf(service.get()).isStoppedBySelf

    /** The interval of the latest location request, once there is one. */
    private fun interval() = lm.getLocationRequests(GPS_PROVIDER).lastOrNull()?.intervalMillis

    /**
     * Returns null both when there is no notification and when it has no title, so comparisons
     * against a title simply fail.
     */
    private fun title(n: Notification?) = n?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    /** The location shadow drops fixes closer than the request's interval (by elapsed time). */
    private fun fix(lat: Double, lon: Double, second: Long) = Location(GPS_PROVIDER).apply {
        // For second 30 the wall time is 1_700_000_030_000 ms and the elapsed time is
        // 30_000_000_000 ns. Fixes 30 s apart are therefore never closer than a 30 s interval and
        // none is dropped.
        latitude = lat; longitude = lon; time = 1_700_000_000_000 + second * 1000
        elapsedRealtimeNanos = second * 1_000_000_000
    }

    @Test
    fun startRecordsOneReadingPerFixAndStopTearsDown() {
        paired()
        val service = command(START)
        // The foreground notification uses id 1 on the tracking channel, and later checks look it
        // up by that id.
        assertEquals(1, shadowOf(service.get()).lastForegroundNotificationId)
        assertEquals("tracking", nm.getNotification(1).channelId)
        // The location request appears only after the service's start work runs on the looper, so
        // the collecting flag is checked once it exists.
        TestApp.await { interval() != null }
        assertTrue(prefs.getBoolean("collecting", false))

        val fixes = listOf(fix(52.1, 4.1, 30), fix(52.2, 4.2, 60), fix(52.3, 4.3, 90))
        fixes.forEach { lm.simulateLocation(it) }
        // Three fixes must become exactly three rows, and the comparison expects them in the order
        // the fixes were sent.
        TestApp.await { runBlocking { AppContainer.readingDao.remaining() } == 3 }
        val rows = runBlocking { AppContainer.readingDao.pendingBatch() }
        assertEquals(fixes.map { it.latitude to it.longitude }, rows.map { it.latitude to it.longitude })

        // STOP reaches the same running service with start id 2, as a second command would.
        command(STOP, service, 2)
        TestApp.await { stoppedBySelf(service) }
        // Removing notification 1 and clearing both the stored flag and the in-memory collecting
        // state is the full teardown being checked.
        assertNull(nm.getNotification(1))
        assertFalse(prefs.getBoolean("collecting", true))
        assertFalse(AppContainer.state.isCollecting.value)
    }

    @Test
    fun stickyRestartFollowsTheCollectingFlagAndIdleRefreshStops() {
        paired()
        // commit() writes synchronously, so the flag is in place before the null-intent restart
        // reads it.
        prefs.edit().putBoolean("collecting", true).commit()
        val resumed = command(null)
        TestApp.await { interval() != null }
        assertTrue(AppContainer.state.isCollecting.value)
        assertEquals(1, shadowOf(resumed.get()).lastForegroundNotificationId)
        assertFalse(stoppedBySelf(resumed))

        // Once the flag is cleared, a new sticky restart and a foreground refresh both stop
        // themselves instead of resuming.
        prefs.edit().putBoolean("collecting", false).commit()
        assertTrue(stoppedBySelf(command(null)))
        assertTrue(stoppedBySelf(command("com.galdadex.telemetry.action.REFRESH_FOREGROUND")))
    }

    @Test
    fun locationIsFastInAnActiveSessionAndSlowOtherwise() {
        val vehicle = paired()
        // The vehicle reports tracking before START, so the answer to the very first upload
        // already switches the service to the fast rate.
        vehicle.tracking = true
        command(START)
        // The first upload's answer (tracking) makes the session active.
        TestApp.await { interval() == 2_000L }
        // The fast rate is a 2_000 ms request interval and the slow rate 30_000 ms, and the title
        // names the vehicle from pairing, "Test car".
        assertTrue(AppContainer.state.highRate.value)
        TestApp.await { title(nm.getNotification(1)) == "Tracking Test car" }

        vehicle.tracking = false
        // Pushing an inactive SessionState directly, without waiting for another upload, is enough
        // to move back to 30 s and the Idle title.
        AppContainer.sessionState.value = SessionState(false, null, false, null, null)
        TestApp.await { interval() == 30_000L }
        assertFalse(AppContainer.state.highRate.value)
        assertEquals("Idle \u00b7 Test car", title(nm.getNotification(1)))
    }

    @Test
    fun startRefusesWhenUnpairedOrRevoked() {
        // The first pass never pairs and the second pairs but marks the pairing revoked. Both must
        // stop themselves, post "Tracking stopped" on the resume channel and never request
        // location.
        for (revoked in listOf(false, true)) {
            if (revoked) paired().also { prefs.edit().putBoolean("revoked", true).commit() }
            else app = TestApp.app().also { shadowOf(it).grantPermissions(ACCESS_FINE_LOCATION, POST_NOTIFICATIONS) }
            // Clears earlier notifications so the any() check below only sees what this START
            // posted.
            app.getSystemService(NotificationManager::class.java)!!.cancelAll()
            val service = command(START)
            TestApp.await { stoppedBySelf(service) }
            assertFalse(prefs.getBoolean("collecting", true))
            assertTrue(nm.allNotifications.any { title(it) == "Tracking stopped" && it.channelId == "resume" })
            assertNull(interval())
        }
    }

    @Test
    fun aCredentialTheServerRevokedStopsTracking() {
        paired()
        // With its credentials emptied, the backend rejects the first upload, and the service must
        // record revoked and clear collecting before it stops.
        backend!!.credentials.clear()
        val service = command(START)
        TestApp.await { stoppedBySelf(service) }
        assertTrue(prefs.getBoolean("revoked", false))
        assertFalse(prefs.getBoolean("collecting", true))
    }

    private companion object {
        const val START = "com.galdadex.telemetry.action.START"
        const val STOP = "com.galdadex.telemetry.action.STOP"
    }
}
