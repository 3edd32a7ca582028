package com.galdadex.telemetry;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Configuration;

import com.galdadex.telemetry.data.AppDatabase;

import java.util.Objects;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import okhttp3.OkHttpClient;

import unnamed.AppContainer;
import unnamed.AppDatabaseCompanion;
import unnamed.AssignmentHandler;
import unnamed.Checks;
import unnamed.CredentialStore;
import unnamed.DeviceScanner;
import unnamed.InitLambda;
import unnamed.PairingStore;
import unnamed.Preferences;
import unnamed.ReadingDao;
import unnamed.RemoteApi;
import unnamed.SessionState;
import unnamed.StartupTask;
import unnamed.StatusPoller;
import unnamed.TrackingSession;
import unnamed.TrackingSessions;
import unnamed.Unpairer;
import unnamed.Uploader;

/**
 * Builds the process-wide AppContainer once, registers the notification channels, then starts the
 * startup task in a background scope.
 */
public final class GaldaDexApp extends Application implements Configuration.Provider {

    @Override
    public final void onCreate() {
        super.onCreate();
        AppContainer container = AppContainer.INSTANCE;
        // Locking on the container and checking initialized means the wiring runs once even if
        // onCreate is entered twice.
        synchronized (container) {
            if (!AppContainer.initialized) {
                Context applicationContext = getApplicationContext();
                AppDatabaseCompanion databaseCompanion = AppDatabase.Companion;
                // The DAO comes from the shared database instance, so every consumer of
                // AppContainer.readingDao uses the same database.
                AppContainer.readingDao = databaseCompanion.getInstance(applicationContext).readingDao();
                TrackingSession.Companion.getClass();
                AppContainer.locationSource = TrackingSessions.from(applicationContext);
                Object apiCompanion = RemoteApi.Companion;
                InitLambda firstLambda = new InitLambda(applicationContext, (byte) 5);
                RemoteApi.Companion.getClass();
                OkHttpClient client = RemoteApi.defaultClient();
                InitLambda secondLambda = new InitLambda((byte) 6);
                AppContainer.api = new RemoteApi(firstLambda, client, secondLambda);
                AppContainer.credentials = new CredentialStore(applicationContext);
                SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("galdadex_state", 0);
                AppContainer.preferences = new Preferences(Objects.requireNonNull(sharedPreferences));
                AppContainer.pairingStore = new PairingStore(applicationContext, AppContainer.getPreferences(), AppContainer.getCredentials());

                // Uploader needs the API to be initialized above
                ReadingDao dao = AppContainer.getReadingDao();
                RemoteApi uploadApi = AppContainer.api;
                // api was assigned above, so this branch throws only if the construction order is
                // changed; it always ends by throwing.
                if (uploadApi == null) {
                    Checks.throwUninitializedPropertyAccessException("api");
                    throw null;
                }
                CredentialStore uploadCredentials = AppContainer.getCredentials();
                Preferences uploadPreferences = AppContainer.getPreferences();
                // Hands the container's onAssignment(Assignment, Continuation) method to the
                // uploader as its assignment callback.
                AssignmentHandler assignmentHandler = new AssignmentHandler(2, container, AppContainer.class, "onAssignment",
                        "onAssignment(Lcom/galdadex/telemetry/net/Assignment;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
                        0, (byte) 0);
                InitLambda thirdLambda = new InitLambda((byte) 7);
                AppContainer.uploader = new Uploader(dao, uploadApi, uploadCredentials, uploadPreferences,
                        assignmentHandler, thirdLambda);

                RemoteApi syncApi = AppContainer.api;
                if (syncApi == null) {
                    Checks.throwUninitializedPropertyAccessException("api");
                    throw null;
                }
                CredentialStore syncCredentials = AppContainer.getCredentials();
                Preferences syncPreferences = AppContainer.getPreferences();
                // The unpairer takes the uploader, so the uploader must be built before this
                // point.
                Uploader uploader = AppContainer.uploader;
                if (uploader == null) {
                    Checks.throwUninitializedPropertyAccessException("uploader");
                    throw null;
                }
                AppContainer.unpairer = new Unpairer(syncApi, syncCredentials, syncPreferences, uploader);
                AppContainer.scanner = new DeviceScanner(applicationContext);

                RemoteApi pollApi = AppContainer.api;
                if (pollApi == null) {
                    Checks.throwUninitializedPropertyAccessException("api");
                    throw null;
                }
                CredentialStore pollCredentials = AppContainer.getCredentials();
                // sessionState is not assigned in this block; the poller receives whatever the
                // container already holds.
                MutableStateFlow<SessionState> sessionState = AppContainer.sessionState;
                AppContainer.statusPoller = new StatusPoller(pollApi, pollCredentials, sessionState);
                // Set last, so an exception partway through leaves initialized false and the next
                // call rebuilds everything.
                AppContainer.initialized = true;
            }
        }

        // Runs on every onCreate outside the lock. Creating a channel whose id already exists
        // keeps that channel's existing importance.
        NotificationManager nm = getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel("tracking", "Tracking", NotificationManager.IMPORTANCE_LOW));
        nm.createNotificationChannel(new NotificationChannel("resume", "Tracking stopped", NotificationManager.IMPORTANCE_DEFAULT));
        nm.createNotificationChannel(new NotificationChannel("alerts", "Alerts", NotificationManager.IMPORTANCE_HIGH));

        // The startup task runs in a scope built from a new parent job and the background context.
        CompletableJob parentJob = SupervisorKt.SupervisorJob(null);
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        BuildersKt.launch(
                CoroutineScopeKt.CoroutineScope(parentJob.plus(defaultDispatcher)),
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                new StartupTask(this)
        );
    }

    /**
     * WorkManager's default settings, for hosts that do not run its startup provider: the startup
     * task's scheduling then initializes WorkManager on first use.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
