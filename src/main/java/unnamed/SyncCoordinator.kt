package unnamed

import java.util.HashSet
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException

class SyncCoordinator(
    val database: ReadingDao,
    val preferences: SyncPreferences,
    val credentialStore: CredentialStore,
    val clock: Clock,
    remoteApi: yc,
    logger: w2,
) {
    val coroutineContext: xc0 = de2.m
    val ioDispatcher: iv = nx.h
    val remoteApi: md0 = remoteApi
    val logger: xc0 = logger
    val syncMutex = m31()

    // Falls back to -1 when the count cannot be read.
    suspend fun fetchCount(): Int {
        return try {
            database.countReadings()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of reporting -1 as a count.
            throw e
        } catch (e: Exception) {
            -1
        }
    }

    suspend fun flushWithRetry(force: Boolean, batchLimit: Int): SyncResult {
        syncMutex.g()
        try {
            return try {
                syncPendingReadings(force, batchLimit)
            } catch (e: CancellationException) {
                // Rethrown so cancellation is not reported as SyncFailed; other exceptions become
                // SyncFailed with the exception class name.
                throw e
            } catch (e: Exception) {
                SyncFailed(e.javaClass.name, fetchCount())
            }
        } finally {
            syncMutex.a(null)
        }
    }

    suspend fun syncPendingReadings(force: Boolean, batchLimit: Int): SyncResult {
        val db = database.db
        val token = x5.t0(ioDispatcher, he2(this, null, 2)) as String? ?: return SyncNotConfigured
        if (x5.t0(ioDispatcher, he2(this, null, 0)) as Boolean) {
            return SyncSkipped
        }

        var deleted = 0
        var attempts = 0
        // A zero or negative batchLimit skips uploading entirely and returns SyncCompleted with
        // zero deleted.
        while (attempts < batchLimit) {
            val rows = tw.D(db, true, false, hx0(11)) as List<*>
            // An empty batch ends the loop, except on the first pass of a forced sync, which still
            // uploads once with no rows.
            if (rows.isEmpty() && (attempts != 0 || !force)) break
            attempts++

            val info = logger.a() as UploadInfo
            val result = x5.t0(nx.h, s7(rows, info, preferences, token, null, 6)) as UploadResult
            when (result) {
                is UploadAccepted -> {
                    remoteApi.h(result.payload)
                    // Only sequences from this batch are deleted; acknowledged sequences the batch
                    // did not contain are ignored, and duplicates collapse in the set.
                    val ids = rows.mapTo(HashSet()) { (it as Reading).sequence }
                    val acknowledged = mn.y0(
                        LinkedHashSet(result.sequences.filter { (it as Number).toLong() in ids })
                    )

                    // Skipped when empty, because "IN ()" is not valid SQL.
                    if (acknowledged.isNotEmpty()) {
                        tw.D(
                            db,
                            false,
                            true,
                            h(
                                buildString {
                                    append("DELETE FROM readings WHERE sequence IN (")
                                    // One placeholder per sequence, comma-separated, e.g. three
                                    // sequences give "IN (?,?,?)".
                                    repeat(acknowledged.size) { index ->
                                        append("?")
                                        if (index < acknowledged.size - 1) {
                                            append(",")
                                        }
                                    }
                                    append(")")
                                },
                                acknowledged,
                                16,
                            ),
                        )
                    }
                    deleted += acknowledged.size
                    x5.t0(ioDispatcher, he2(this, null, 1))

                    // A full batch with acknowledged rows may have more pending rows behind it.
                    if (rows.size >= 300 && acknowledged.isNotEmpty()) continue
                    // Stopping when nothing was acknowledged keeps the same rows from being
                    // re-sent on every remaining attempt.
                    break
                }
                UploadUnauthorized -> {
                    if (x5.t0(ioDispatcher, dw(this, token, null, 3)) as Boolean) {
                        return SyncSkipped
                    }
                    return SyncFailed("credential_changed", database.countReadings())
                }
                is UploadRejected -> return SyncFailed(result.reason, database.countReadings())
            }
        }
        return SyncCompleted(deleted, database.countReadings())
    }
}
