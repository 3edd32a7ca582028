/*
 * Exercises UnpairWorker and the unpairer against a BackendStandIn. Local pairing is cleared
 * first; the worker must then upload queued readings and revoke the credential on the server
 * before local credential, pending and revoked state is dropped. While the server is unreachable,
 * the worker returns retry and keeps both the credential and the pending flag, so a later run can
 * finish.
 */
package com.galdadex.telemetry

import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import com.galdadex.telemetry.telemetry.UnpairWorker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.BackendStandIn
import unnamed.AppContainer
import unnamed.PairingStore

@RunWith(RobolectricTestRunner::class)
class UnpairTest {
    private var backend: BackendStandIn? = null

    @After
    fun reset() {
        // runCatching covers a backend that a test has already stopped.
        runCatching { backend?.stop() }
        TestApp.reset()
    }

    private fun pairedThenCleared(): BackendStandIn {
        val b = TestApp.backend().also { backend = it }
        TestApp.pair(b)
        // The credential stays stored after this clear, and it is what the worker later revokes on
        // the server.
        AppContainer.pairingStore.clear(TestApp.app())
        return b
    }

    private fun work() = runBlocking { TestListenableWorkerBuilder<UnpairWorker>(TestApp.app()).build().doWork() }

    private fun prefs() = AppContainer.preferences.prefs

    private fun assertUnpairedHere() {
        assertNull(AppContainer.credentials.loadCredential())
        // Both keys must be absent, not merely false, for the device to count as fully unpaired
        // here.
        assertFalse(prefs().contains(PairingStore.KEY_UNPAIR_PENDING) || prefs().contains(PairingStore.KEY_REVOKED))
    }

    @Test
    fun unpairingRevokesTheCredentialOnTheServerAndClearsItHere() {
        val b = pairedThenCleared()
        assertEquals(1, b.credentials.size)
        assertEquals(Result.success(), work())
        assertTrue(b.credentials.isEmpty())
        assertUnpairedHere()
    }

    @Test
    fun queuedReadingsAreUploadedBeforeTheWorkerUnpairs() {
        val b = pairedThenCleared()
        UploadTest.queue(4)
        // The port is read from the stored server URL so the backend can restart on the very
        // address the app already knows.
        val port = prefs().getString("server_url", null)!!.substringAfterLast(':').toInt()
        b.stop()
        // With the server down the readings cannot be sent, so nothing is revoked and the worker
        // asks for a retry.
        assertEquals(Result.retry(), work())
        assertNotNull(AppContainer.credentials.loadCredential())
        assertTrue(prefs().getBoolean(PairingStore.KEY_UNPAIR_PENDING, false))

        b.start(port)
        assertEquals(Result.success(), work())
        // All four readings reach the server before the credential is revoked, and the local table
        // ends empty.
        assertEquals(4, b.vehicles.values.single().readings.size)
        assertEquals(0, runBlocking { AppContainer.readingDao.countReadings() })
        assertTrue(b.credentials.isEmpty())
        assertUnpairedHere()
    }

    @Test
    fun nothingToUnpairSucceedsAndWithoutACredentialOrWhenRevokedOnlyLocalStateIsCleared() {
        TestApp.app()
        // With nothing paired, unpair still reports success.
        assertTrue(runBlocking { AppContainer.unpairer.unpair() })

        prefs().edit().putBoolean(PairingStore.KEY_UNPAIR_PENDING, true).commit()
        assertTrue(runBlocking { AppContainer.unpairer.unpair() })
        assertUnpairedHere()

        val b = pairedThenCleared()
        b.stop()
        UploadTest.queue(1)
        // A revoked pairing skips the server: the backend is stopped and a reading is queued, yet
        // unpair succeeds and clears local state.
        prefs().edit().putBoolean(PairingStore.KEY_REVOKED, true).commit()
        assertTrue(runBlocking { AppContainer.unpairer.unpair() })
        assertUnpairedHere()
    }
}
