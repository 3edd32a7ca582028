package com.galdadex.telemetry

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Application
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

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    @After
    fun reset() = TestApp.reset()

    private lateinit var app: Application
    private val nm get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val lm get() = shadowOf(app.getSystemService(LocationManager::class.java))
    private val prefs get() = app.getSharedPreferences("galdadex_state", 0)

    /** Paired with a backend that acknowledges nothing, so the queued readings stay in the table. */
    private fun paired(): BackendStandIn {
        val backend = TestApp.backend()
        app = TestApp.app()
        TestApp.pair(backend)
        backend.ackLimit = 0
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, POST_NOTIFICATIONS)
        return backend
    }

    private fun command(action: String?, controller: ServiceController<TelemetryService>? = null, id: Int = 1) =
        (controller ?: Robolectric.buildService(TelemetryService::class.java).create()).apply {
            get().onStartCommand(action?.let { Intent(app, TelemetryService::class.java).setAction(it) }, 0, id)
        }

    private fun fix(lat: Double, lon: Double, time: Long) =
        Location(GPS_PROVIDER).apply { latitude = lat; longitude = lon; this.time = time }

    @Test
    fun startRecordsOneReadingPerFixAndStopTearsDown() {
        val backend = paired()
        val service = command(START)
        assertEquals(1, shadowOf(service.get()).lastForegroundNotificationId)
        assertEquals("tracking", nm.getNotification(1).channelId)
        TestApp.await { lm.getLocationRequests(GPS_PROVIDER).isNotEmpty() }
        assertTrue(prefs.getBoolean("collecting", false))

        val t = System.currentTimeMillis()
        val fixes = listOf(fix(52.1, 4.1, t), fix(52.2, 4.2, t + 30_000), fix(52.3, 4.3, t + 60_000))
        fixes.forEach { lm.simulateLocation(it) }
        TestApp.await { runBlocking { AppContainer.readingDao.remaining() } == 3 }
        val rows = runBlocking { AppContainer.readingDao.pendingBatch() }
        assertEquals(fixes.map { it.latitude to it.longitude }, rows.map { it.latitude to it.longitude })

        command(STOP, service, 2)
        TestApp.await { shadowOf(service.get()).isStoppedBySelf }
        assertNull(nm.getNotification(1))
        assertFalse(prefs.getBoolean("collecting", true))
        assertFalse(AppContainer.state.isCollecting.value)
        backend.stop()
    }

    private companion object {
        const val START = "com.galdadex.telemetry.action.START"
        const val STOP = "com.galdadex.telemetry.action.STOP"
    }
}
