package unnamed

import android.app.Application
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.galdadex.telemetry.telemetry.FlushWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

/**
 * The app's start work, run once per process in a background scope: schedules the background
 * flush (nothing else does) and keeps the session state polled.
 */
class StartupTask(private val app: Application) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val flush = PeriodicWorkRequestBuilder<FlushWorker>(15, TimeUnit.MINUTES)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        WorkManager.getInstance(app).enqueueUniquePeriodicWork(FLUSH_WORK, ExistingPeriodicWorkPolicy.KEEP, flush)
        AppContainer.statusPoller.run()
    }

    companion object {
        const val FLUSH_WORK = "flush"
    }
}
