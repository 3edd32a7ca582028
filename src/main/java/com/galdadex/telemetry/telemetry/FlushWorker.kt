package com.galdadex.telemetry.telemetry

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import unnamed.AppGraph
import unnamed.FlushDone
import unnamed.FlushEmpty
import unnamed.FlushError
import unnamed.FlushRejected

/**
 * Periodic worker that drains the queued telemetry to the ingest API through the
 * shared uploader.
 */
class FlushWorker(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        // Rows left after a completed flush, or a failed flush, make WorkManager retry.
        return when (val outcome = AppGraph.uploader.flushWithRetry(false, 50)) {
            // Rows left over after the flush are retried by WorkManager.
            is FlushDone -> if (outcome.remaining == 0) Result.success() else Result.retry()
            // Rejected and empty outcomes finish as success without a retry, so nothing runs again
            // before the next periodic run.
            is FlushRejected, is FlushEmpty -> Result.success()
            is FlushError -> Result.retry()
        }
    }
}
