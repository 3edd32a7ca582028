/*
 * Starts the app under Robolectric and checks what startup leaves behind. It expects a wired
 * AppContainer with concrete reading DAO, location source, HTTP client, uploader and unpairer
 * classes, plus a scanner and status poller. It also expects three notification channels, one
 * periodic flush job that needs a network, and a MainActivity that settles on the pairing screen.
 * The @After hook resets container and database state so the next test's app wires a fresh
 * container.
 */
package com.galdadex.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import com.galdadex.telemetry.ui.MainActivity;
import java.util.List;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.AppContainer;
import unnamed.ReadingDao_Impl;
import unnamed.TrackingSession;
import unnamed.Uploader;
import unnamed.Unpairer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void reset() { TestApp.reset(); }

    @Test
    public void appStartWiresTheContainerSchedulesFlushAndOpensThePairingScreen() throws Exception {
        Application app = TestApp.INSTANCE.app();
        assertTrue(AppContainer.initialized);
        assertEquals(ReadingDao_Impl.class, AppContainer.getReadingDao().getClass());
        assertEquals(TrackingSession.class, AppContainer.INSTANCE.getLocationSource().getClass());
        assertEquals(OkHttpClient.class, AppContainer.INSTANCE.getApi().client.getClass());
        assertEquals(Uploader.class, AppContainer.INSTANCE.getUploader().getClass());
        assertEquals(Unpairer.class, AppContainer.INSTANCE.getUnpairer().getClass());
        assertNotNull(AppContainer.INSTANCE.getScanner());
        assertNotNull(AppContainer.INSTANCE.getStatusPoller());

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The channel id doubles as the assertion message, so a failure names the channel that was
        // not created.
        for (String id : new String[] {"tracking", "resume", "alerts"}) assertNotNull(id, nm.getNotificationChannel(id));

        // Exactly one entry is expected, so a second enqueued copy of the flush job would fail the
        // size check.
        List<WorkInfo> flush = AppLauncher.flushWork(app);
        assertEquals(1, flush.size());
        assertEquals(WorkInfo.State.ENQUEUED, flush.get(0).getState());
        assertEquals(NetworkType.CONNECTED, flush.get(0).getConstraints().getRequiredNetworkType());
        // A non-null periodicity marks this as periodic work rather than a one-shot request.
        assertTrue(flush.get(0).getPeriodicityInfo() != null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen fills in asynchronously, so the test idles the main looper for up to ten
        // seconds until the text appears, then takes a stable snapshot for the assertions.
        TestApp.INSTANCE.await(10_000, () -> ScreenText.texts(activity).contains("Pair this phone"));
        List<String> texts = ScreenText.texts(activity);
        // The whole text list is the failure message, which shows what the screen held instead.
        assertTrue(texts.toString(), texts.contains("Pair this phone"));
        assertTrue(texts.toString(), texts.contains("Pair"));
    }
}
