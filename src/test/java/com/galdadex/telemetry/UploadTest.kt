/*
 * Checks Uploader.flushWithRetry and FlushWorker against a BackendStandIn. Readings are sent and
 * only the acknowledged ones are removed, and the server's tracking and race answers become
 * AppContainer.sessionState. Unpaired and revoked states yield the other SyncResult cases. The
 * flush helper passes 50 as the retry argument throughout. The companion's queue() is shared with
 * UnpairTest to fill the readings table.
 */
package com.galdadex.telemetry

import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import com.galdadex.telemetry.telemetry.FlushWorker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.BackendStandIn
import unnamed.AppContainer
import unnamed.Reading
import unnamed.RemoteApi
import unnamed.SyncCompleted
import unnamed.SyncFailed
import unnamed.SyncNotConfigured
import unnamed.SyncSkipped
import unnamed.Uploader

@RunWith(RobolectricTestRunner::class)
class UploadTest {
    private var backend: BackendStandIn? = null

    @After
    fun reset() {
        // runCatching covers a backend the test already stopped.
        runCatching { backend?.stop() }
        TestApp.reset()
    }

    private fun paired(): Pair<BackendStandIn, BackendStandIn.Vehicle> {
        val b = TestApp.backend().also { backend = it }
        return b to b.vehicles.getValue(TestApp.pair(b))
    }

    private fun flush(force: Boolean = false) = runBlocking { AppContainer.uploader.flushWithRetry(force, 50) }

    @Test
    fun flushSendsEveryQueuedReadingAndDeletesOnlyAcknowledgedOnes() {
        val (b, car) = paired()
        queue(650)
        // SyncCompleted(650, 0) means all 650 rows were acknowledged and none remain.
        assertEquals(SyncCompleted(650, 0), flush())
        assertEquals(650, car.readings.size)

        queue(10)
        b.ackLimit = 4
        // With ackLimit 4, ten queued rows give SyncCompleted(4, 6): four acknowledged and
        // deleted, six kept. The server total becomes 650 + 4 = 654.
        assertEquals(SyncCompleted(4, 6), flush())
        assertEquals(654, car.readings.size)
    }

    @Test
    fun flushWorkerSucceedsWhenNothingRemainsAndRetriesWhileTheServerIsDown() {
        val (b, car) = paired()
        queue(3)
        assertEquals(Result.success(), work())
        assertEquals(3, car.readings.size)

        queue(5)
        b.stop()
        // Once the server is down, the worker asks for a retry and all five rows stay queued.
        assertEquals(Result.retry(), work())
        assertEquals(5, count())
    }

    @Test
    fun assignmentReachesTheSessionStateThroughUploadsAndStatus() {
        val (_, car) = paired()
        car.tracking = true
        // The race map's uuid and track_id become the session's raceId and a Long trackId, and its
        // name becomes the details identifier.
        car.race = mapOf("uuid" to "r1", "name" to "Race 1", "started" to true, "track_id" to 7)
        queue(1)
        flush()
        val session = AppContainer.sessionState.value!!
        assertTrue(session.active && session.tracking)
        assertEquals("r1" to 7L, session.raceId to session.trackId)
        assertEquals("Race 1", session.details?.identifier)

        car.tracking = false
        car.race = mapOf("uuid" to "r2", "name" to "Race 2")
        // poll() alone, with no upload, updates the race id. active still reads true with tracking
        // off while a race is assigned.
        runBlocking { AppContainer.statusPoller.poll() }
        assertEquals("r2", AppContainer.sessionState.value?.raceId)
        assertTrue(AppContainer.sessionState.value!!.active)
    }

    @Test
    fun unpairedIsNotConfiguredAndA401RevokesOnlyTheCredentialItWasSentWith() {
        TestApp.app()
        // Before any pairing, even a forced flush reports SyncNotConfigured.
        assertEquals(SyncNotConfigured, flush(true))

        val (b, car) = paired()
        queue(2)
        b.credentials.clear()
        val api = AppContainer.api
        // This client's interceptor stores a newer credential while the request is in flight, so
        // the backend's rejection arrives for a credential that is no longer current. The result
        // is SyncFailed("credential_changed", 2) with both rows kept.
        val changing = RemoteApi(api.baseUrlProvider, api.client.newBuilder().addInterceptor { chain ->
            AppContainer.credentials.saveCredential("newer")
            chain.proceed(chain.request())
        }.build()) { 0L }
        val uploader = Uploader(AppContainer.readingDao, changing, AppContainer.credentials, AppContainer.preferences, {}, { null })
        assertEquals(SyncFailed("credential_changed", 2), runBlocking { uploader.flushWithRetry(false, 50) })

        TestApp.pair(b)
        b.credentials.clear()
        // After re-pairing and another server-side revocation, both plain and forced flushes
        // return SyncSkipped. sessionState stays unset even with tracking on, and the two rows
        // remain.
        assertEquals(SyncSkipped, flush())
        car.tracking = true
        assertEquals(SyncSkipped, flush(true))
        assertNull(AppContainer.sessionState.value)
        assertEquals(2, count())
    }

    @Test
    fun forcedFlushWithNoRowsStillSendsOnce() {
        val (_, car) = paired()
        car.tracking = true
        // An unforced flush of an empty table sends nothing, so the server's tracking never
        // reaches sessionState. Forced, it sends once with no rows and picks up tracking.
        assertEquals(SyncCompleted(0, 0), flush())
        assertNull(AppContainer.sessionState.value)
        assertEquals(SyncCompleted(0, 0), flush(true))
        assertTrue(AppContainer.sessionState.value!!.tracking)
    }

    private fun work() = runBlocking { TestListenableWorkerBuilder<FlushWorker>(TestApp.app()).build().doWork() }

    private fun count() = runBlocking { AppContainer.readingDao.countReadings() }

    companion object {
        fun queue(n: Int) = runBlocking {
            // Every row is identical, since callers only care how many are queued.
            repeat(n) { AppContainer.readingDao.insert(Reading(0, "2025-05-01T10:00:00Z", 52.1, 4.3, 12f, 90f, 5f, 80)) }
        }
    }
}
