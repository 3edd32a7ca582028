package com.galdadex.telemetry

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.galdadex.telemetry.telemetry.TelemetryService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootTest {
    @After
    fun reset() = TestApp.reset()

    /** Paired, tracking when the phone went down, and the given grants; then the boot broadcast. */
    private fun boot(vararg grants: String): Application {
        val backend = TestApp.backend()
        TestApp.pair(backend)
        backend.stop()
        val app = TestApp.app()
        app.getSharedPreferences("galdadex_state", 0).edit().putBoolean("collecting", true).commit()
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS, *grants)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        return app
    }

    @Test
    fun bootResumesTrackingThatWasRunning() {
        val app = boot(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        TestApp.await { shadowOf(app).peekNextStartedService() != null }
        val started = shadowOf(app).nextStartedService
        assertEquals(TelemetryService::class.java.name, started.component!!.className)
        assertEquals("com.galdadex.telemetry.action.START", started.action)
        assertTrue(started.getBooleanExtra("com.galdadex.telemetry.extra.RESUME", false))
    }

    @Test
    fun bootWithoutBackgroundLocationAsksToResume() {
        val app = boot(ACCESS_FINE_LOCATION)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        TestApp.await { nm.allNotifications.any { it.channelId == "resume" } }
        val n = nm.allNotifications.single()
        assertEquals("Tracking stopped", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertNull(shadowOf(app).peekNextStartedService())
    }
}
