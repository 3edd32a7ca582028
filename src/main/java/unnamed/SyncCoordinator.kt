/*
 * Uploads queued readings to the remote API in batches, with a mutex so flushes run one after
 * another. flushWithRetry holds the lock and turns unexpected exceptions into SyncFailed.
 * syncPendingReadings first checks for a stored credential and the revoked flag. It then loops
 * over pending batches, deleting only rows the server acknowledged and recording the last success
 * time. A 401 marks the credential revoked only if it is still the stored one.
 */
package unnamed

import com.galdadex.telemetry.net.Assignment
import com.galdadex.telemetry.net.VideoReportDto
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

class Uploader(
    val database: ReadingDao,
    val api: RemoteApi,
    val credentialStore: CredentialStore,
    val preferences: Preferences,
    onAssignment: suspend (Assignment) -> Unit,
    videoReport: () -> VideoReportDto?,
) {
    val clock: () -> Long = { System.currentTimeMillis() }
    val ioDispatcher = Dispatchers.IO
    val onAssignment = onAssignment
    val videoReport = videoReport
    val syncMutex = Mutex()

    // Falls back to -1 when the count cannot be read.
    suspend fun fetchCount(): Int {
        return try {
            database.countReadings()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            -1
        }
    }

    suspend fun flushWithRetry(force: Boolean, batchLimit: Int): SyncResult {
        // The lock is taken before the try, so the finally unlock only runs once the mutex is
        // actually held.
        syncMutex.lock()
        try {
            return try {
                syncPendingReadings(force, batchLimit)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The exception's class name becomes the reason. The count goes through
                // fetchCount, so a failing database yields -1 rather than a second exception.
                SyncFailed(e.javaClass.name, fetchCount())
            }
        } finally {
            syncMutex.unlock()
        }
    }

    suspend fun syncPendingReadings(force: Boolean, batchLimit: Int): SyncResult {
        val token = withContext(ioDispatcher) { credentialStore.loadCredential() } ?: return SyncNotConfigured
        if (withContext(ioDispatcher) { preferences.prefs.getBoolean(PairingStore.KEY_REVOKED, false) }) {
            return SyncSkipped
        }

        var deleted = 0
        var attempts = 0
        // batchLimit caps upload calls; zero or less uploads nothing and returns SyncCompleted
        // with 0 deleted.
        while (attempts < batchLimit) {
            val rows = database.pendingBatch()
            // With force, an empty first batch is still sent, so the server is contacted even with
            // nothing queued; an empty later batch always ends the loop.
            if (rows.isEmpty() && (attempts != 0 || !force)) break
            attempts++

            val info = videoReport()
            val result = withContext(Dispatchers.IO) { api.upload(rows, info, token) }
            when (result) {
                is UploadAccepted -> {
                    onAssignment(result.payload)
                    // Only sequences from this batch are deleted, and the set drops repeats: for
                    // batch {4, 7} and server reply [4, 4, 9], only 4 is deleted and deleted grows
                    // by 1.
                    val ids = rows.mapTo(HashSet()) { (it as Reading).sequence }
                    val acknowledged = (
                        LinkedHashSet(result.sequences.filter { (it as Number).toLong() in ids })
                    )

                    if (acknowledged.isNotEmpty()) {
                        database.deleteBySequence(acknowledged)
                    }
                    deleted += acknowledged.size
                    withContext(ioDispatcher) { preferences.prefs.edit().putLong("last_success_at_millis", clock()).apply() }

                    // A full batch with acknowledged rows may have more pending rows behind it.
                    if (rows.size >= 300 && acknowledged.isNotEmpty()) continue
                    break
                }
                UploadUnauthorized -> {
                    // revokeIfCurrent reads storage and commits synchronously, so it runs on the
                    // IO dispatcher.
                    if (withContext(ioDispatcher) { revokeIfCurrent(token) }) {
                        return SyncSkipped
                    }
                    // The token was replaced during the upload, so the new pairing is left alone
                    // and the flush reports failure.
                    return SyncFailed("credential_changed", database.countReadings())
                }
                is UploadRejected -> return SyncFailed(result.reason, database.countReadings())
            }
        }
        return SyncCompleted(deleted, database.countReadings())
    }

    /** On a 401: revokes the credential if it is still the stored one (not replaced by a new pairing meanwhile). */
    private fun revokeIfCurrent(token: String): Boolean =
        credentialStore.loadCredential() == token &&
            preferences.prefs.edit().putBoolean(PairingStore.KEY_REVOKED, true).commit()
}

/** How a flush ended. */
sealed interface SyncResult

/** Uploaded; [remaining] rows are still queued. */
data class SyncCompleted(val deleted: Int, val remaining: Int) : SyncResult

/** Not paired: no credential. */
object SyncNotConfigured : SyncResult

/** The credential was revoked: uploads stop until the device is paired again. */
object SyncSkipped : SyncResult

/** Failed for now ([reason]); [remaining] rows stay queued, -1 if unknown. */
data class SyncFailed(val reason: String, val remaining: Int) : SyncResult

/**
 * These are alternate names for the same types, so matching on either name matches the same
 * classes.
 */
typealias FlushDone = SyncCompleted
typealias FlushEmpty = SyncNotConfigured
typealias FlushRejected = SyncSkipped
typealias FlushError = SyncFailed
