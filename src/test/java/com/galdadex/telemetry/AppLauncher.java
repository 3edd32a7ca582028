package com.galdadex.telemetry;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import com.galdadex.telemetry.ui.MainActivity;
import java.security.Security;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import unnamed.AppContainer;
import unnamed.StartupTask;
import unnamed.stubs.AndroidKeyStoreStandIn;

/**
 * The start: Robolectric, as the Android host, creates GaldaDexApp from the manifest; this launcher does the rest of
 * the host's part (registers the key-store stand-in, points the server setting at -Dserver.url), opens MainActivity
 * and prints what the app wired and what the screen shows. With -Dpair=CODE (and -Dname=PHONE) it types the
 * code and the phone's name and presses Pair.
 * Not a test: run it by name (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /** The host's part before the screen opens; returns the app. */
    public static Application host(String serverUrl) {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreStandIn());
        Application app = RuntimeEnvironment.getApplication();
        if (serverUrl != null) {
            app.getSharedPreferences("galdadex_state", Context.MODE_PRIVATE).edit().putString("server_url", serverUrl).commit();
        }
        return app;
    }

    /** The unique periodic flush work, waited for while the startup task runs in the background. */
    public static List<WorkInfo> flushWork(Application app) throws Exception {
        List<WorkInfo> work = List.of();
        for (int i = 0; i < 100 && work.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(StartupTask.FLUSH_WORK).get();
            if (work.isEmpty()) Thread.sleep(50);
        }
        return work;
    }

    @Test
    public void start() throws Exception {
        Application app = host(System.getProperty("server.url"));
        System.out.println("App: " + app.getClass().getName() + ", server " + app.getString(R.string.server_url)
                + " (setting: " + app.getSharedPreferences("galdadex_state", 0).getString("server_url", "-") + ")");
        System.out.println("Container wired: " + AppContainer.initialized);
        System.out.println("  readingDao     " + AppContainer.getReadingDao().getClass().getName());
        System.out.println("  locationSource " + AppContainer.INSTANCE.getLocationSource().getClass().getName());
        System.out.println("  api            " + AppContainer.INSTANCE.getApi().getClass().getName() + " over "
                + AppContainer.INSTANCE.getApi().client.getClass().getName());
        System.out.println("  credentials    " + AppContainer.getCredentials().getClass().getName());
        System.out.println("  preferences    " + AppContainer.getPreferences().getClass().getName());
        System.out.println("  uploader       " + AppContainer.INSTANCE.getUploader().getClass().getName());
        System.out.println("  unpairer       " + AppContainer.INSTANCE.getUnpairer().getClass().getName());
        System.out.println("  scanner        " + AppContainer.INSTANCE.getScanner().getClass().getName());
        System.out.println("  statusPoller   " + AppContainer.INSTANCE.getStatusPoller().getClass().getName());
        for (NotificationChannel c : app.getSystemService(NotificationManager.class).getNotificationChannels()) {
            System.out.println("Channel: " + c.getId() + " (" + c.getName() + ")");
        }
        for (WorkInfo w : flushWork(app)) System.out.println("Work: " + StartupTask.FLUSH_WORK + " " + w.getState() + " " + w.getTags());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The screen fills once the view model's first state arrives.
        for (int i = 0; i < 100 && ScreenText.texts(activity).isEmpty(); i++) Thread.sleep(20);
        System.out.println("Screen: " + ScreenText.texts(activity));
        String code = System.getProperty("pair");
        if (code != null) {
            ScreenText.type(activity, 0, code);
            ScreenText.type(activity, 1, System.getProperty("name", "Test phone"));
            ScreenText.click(activity, "Pair");
            for (int i = 0; i < 100 && !AppContainer.INSTANCE.getPairingStore().getPairing().getValue().isPaired(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            ShadowLooper.idleMainLooper();
            System.out.println("Screen: " + ScreenText.texts(activity));
        }
        controller.pause().stop().destroy();
    }
}
