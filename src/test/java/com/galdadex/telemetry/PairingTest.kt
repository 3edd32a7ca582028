package com.galdadex.telemetry

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.Security
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppContainer
import unnamed.CredentialStore
import unnamed.MainViewModel
import unnamed.Pairing
import unnamed.PairingError
import unnamed.stubs.AndroidKeyStoreStandIn

@RunWith(RobolectricTestRunner::class)
class PairingTest {
    /**
     * Owns the view models made by viewModel(). Clearing it in reset ends them, so the next test
     * gets a fresh one.
     */
    private val store = ViewModelStore()
    /**
     * Filled by the fakeServer handler with each request path, so a test can check whether an
     * endpoint was ever called.
     */
    private val paths = mutableListOf<String>()
    private var fake: HttpServer? = null

    @After
    fun reset() {
        store.clear()
        fake?.stop(0)
        TestApp.reset()
    }

    /**
     * Repeated calls within one test return the same MainViewModel from store, built by the
     * AndroidViewModelFactory with the Robolectric application.
     */
    private fun viewModel(): MainViewModel = ViewModelProvider(
        store, ViewModelProvider.AndroidViewModelFactory.getInstance(RuntimeEnvironment.getApplication()),
    )[MainViewModel::class.java]

    /**
     * runBlocking waits for the suspending savePairing, then returns the pairing state it left
     * behind. The later assertions find "My phone" as displayName and brake set, which matches the
     * last two arguments.
     */
    private fun MainViewModel.pair(code: String): Pairing = runBlocking {
        savePairing(code, "My phone", true)
        pairing.value
    }

    /**
     * The `!!` fails the test at once if no server URL is stored.
     */
    private fun serverUrl() = AppContainer.settings().prefs.getString("server_url", null)!!

    /** Points the server setting at a server that answers every request with [status] and [header]. */
    private fun fakeServer(status: Int, header: String? = null, body: String = "{}") {
        fake?.stop(0)
        // Port 0 lets the system pick a free loopback port, and backlog 0 uses the system default.
        fake = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex: HttpExchange ->
                paths += ex.requestURI.path
                // Retry-After is sent only when a header value is given. The content length is the
                // string length, which equals the byte count for the ASCII bodies used here.
                if (header != null) ex.responseHeaders.set("Retry-After", header)
                ex.sendResponseHeaders(status, body.length.toLong())
                ex.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }
        // Repoints the app's server setting at the fake server's actual port.
        AppLauncher.host("http://127.0.0.1:${fake!!.address.port}")
    }

    @Test
    fun aCodeTheServerIssuedPairsThePhone() {
        val backend = TestApp.backend()
        val issued = backend.issueCode("Red car")
        val vm = viewModel()
        // Lowercasing the code and padding it with spaces still pairs the phone, so input is
        // trimmed and matched regardless of case.
        val progress = vm.pair(" ${(issued["code"] as String).lowercase()} ")

        assertEquals(Pairing(), progress)
        assertEquals(true, vm.pairingComplete.value)
        // Fails if the view model emits no command within 5 seconds of pairing.
        runBlocking { withTimeout(5_000) { vm.commands.first() } }
        val credential = backend.credentials.keys.single()
        assertEquals(credential, AppContainer.credentials.loadCredential())
        val secure = RuntimeEnvironment.getApplication().getSharedPreferences("galdadex_secure", 0)
        // The stored ciphertext differs from the credential, so the credential is not kept as
        // plain text.
        assertNotEquals(credential, secure.getString("ciphertext", null))
        val paired = AppContainer.pairingStore.pairing.value
        assertTrue(paired.isPaired)
        assertEquals(issued["uuid"], paired.vehicleUuid)
        assertEquals("Red car", AppContainer.settings().prefs.getString("vehicle_name", null))
        assertEquals("My phone", paired.displayName)
        assertTrue(paired.brake)
        backend.stop()
    }

    @Test
    fun serverAnswersBecomePairingErrors() {
        val backend = TestApp.backend()
        val vm = viewModel()
        // Six wrong attempts are made in all (1 + 4 + 1). The sixth is rate limited with a
        // 60-second wait.
        assertEquals(PairingError.InvalidCode, vm.pair("WRONG1").error)
        repeat(4) { vm.pair("WRONG1") }
        assertEquals(Pairing(error = PairingError.RateLimited, retryAfterSeconds = 60), vm.pair("WRONG1"))
        backend.stop()
        assertEquals(PairingError.NoConnection, vm.pair("ABCDEF").error)

        fakeServer(429)
        // A 429 without Retry-After equals a Pairing with only the error set.
        assertEquals(Pairing(error = PairingError.RateLimited), vm.pair("ABCDEF"))
        fakeServer(429, "soon")
        // A non-numeric Retry-After such as "soon" is handled like a missing header.
        assertEquals(Pairing(error = PairingError.RateLimited), vm.pair("ABCDEF"))
        fakeServer(500)
        // A server error and a 200 that carries only a credential field are both reported as
        // NoConnection.
        assertEquals(PairingError.NoConnection, vm.pair("ABCDEF").error)
        fakeServer(200, body = "{\"credential\":\"c\"}")
        assertEquals(PairingError.NoConnection, vm.pair("ABCDEF").error)
        // None of these failures marks pairing complete.
        assertNull(vm.pairingComplete.value)
    }

    @Test
    fun aFailedSaveIsNotReportedComplete() {
        val backend = TestApp.backend()
        val vm = viewModel()
        Security.removeProvider("AndroidKeyStore")
        try {
            assertEquals(PairingError.SaveFailed, vm.pair(backend.issueCode("Red car")["code"] as String).error)
        } finally {
            Security.addProvider(AndroidKeyStoreStandIn())
        }
        assertNull(vm.pairingComplete.value)
        assertFalse(AppContainer.pairingStore.pairing.value.isPaired)
        backend.stop()
    }

    @Test
    fun aPairedPhoneUnpairsFirst() {
        val backend = TestApp.backend()
        val url = serverUrl()
        // Pairs through TestApp first, so an old credential exists before the view model tries to
        // pair again.
        TestApp.pair(backend, "Old car")
        val old = AppContainer.credentials.loadCredential()
        val vm = viewModel()

        fakeServer(500)
        assertEquals(PairingError.NoConnection, vm.pair("ABCDEF").error)
        // With a 500 server, the pair endpoint is never requested and the old credential stays
        // stored, so the failed unpair step stops the new pairing.
        assertFalse(paths.toString(), "/api/device/pair" in paths)
        assertEquals(old, AppContainer.credentials.loadCredential())

        AppLauncher.host(url)
        assertEquals(Pairing(), vm.pair(backend.issueCode("New car")["code"] as String))
        // The old credential is gone from the backend, so pairing again removed it on the server
        // side as well.
        assertFalse(old in backend.credentials.keys)
        assertEquals(backend.credentials.keys.single(), AppContainer.credentials.loadCredential())
        assertEquals("New car", AppContainer.pairingStore.pairing.value.vehicleName)
        backend.stop()
    }

    @Test
    fun credentialStoreRoundTripAndWipeRules() {
        TestApp.app()
        val credentials = AppContainer.credentials
        val secure = credentials.prefs
        val keys = credentials.keyStoreSource.invoke()
        credentials.saveCredential("secret-1")
        // A fresh CredentialStore reads the value back, so it was persisted and not only held in
        // memory.
        assertEquals("secret-1", CredentialStore(RuntimeEnvironment.getApplication()).loadCredential())

        // A missing key: the stored data can never be read again, so it goes.
        keys.deleteEntry("galdadex_credential_key")
        assertNull(credentials.loadCredential())
        assertTrue(secure.all.isEmpty())

        // A failed tag check: data and key go, so the next save starts fresh.
        credentials.saveCredential("secret-2")
        // Decodes the ciphertext, flips the lowest bit of its first byte, and writes it back with
        // the same flag. commit stores it synchronously before the next load.
        val bytes = android.util.Base64.decode(secure.getString("ciphertext", null), 2)
        bytes[0] = (bytes[0].toInt() xor 1).toByte()
        secure.edit().putString("ciphertext", android.util.Base64.encodeToString(bytes, 2)).commit()
        assertNull(credentials.loadCredential())
        assertTrue(secure.all.isEmpty())
        // The key alias is deleted too, and the next save creates a new key that loads back.
        assertFalse(keys.containsAlias("galdadex_credential_key"))
        credentials.saveCredential("secret-3")
        assertEquals("secret-3", credentials.loadCredential())
        assertNotNull(keys.getKey("galdadex_credential_key", null))
    }
}
