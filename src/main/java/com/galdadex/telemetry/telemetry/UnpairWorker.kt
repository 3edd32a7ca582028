package com.galdadex.telemetry.telemetry

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import unnamed.AppGraph

/**
 * [CoroutineWorker] that runs the pending unpair through the shared unpairer and
 * retries until it succeeds.
 */
class UnpairWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val unpairer = AppGraph.unpairer
        // A false result schedules a retry under WorkManager's backoff policy. True ends the work.
        return if (unpairer.unpair()) Result.success() else Result.retry()
    }

}
