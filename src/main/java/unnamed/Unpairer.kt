package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Unpairs this device: flushes what is queued, revokes the credential on the server
 * (POST /api/device/unpair), then forgets the pairing here. The steps are TintHelper kind 4.
 */
class Unpairer(api: RemoteApi, credentials: CredentialStore, settings: Preferences, uploader: Uploader) {
    private val steps = TintHelper(api, credentials, settings, uploader)

    /** True once unpaired (or nothing was paired); false to try again later. */
    suspend fun unpair(): Boolean = steps.collectSuspending() as Boolean
}

/**
 * The unpairer's local steps, on its I/O context: 0 = is anything paired or an unpair owed,
 * 1 = the credential to revoke, 2 = forget the pairing (true when done).
 */
class GuardedStep(
    private val unpairer: TintHelper,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val step: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val credentials = unpairer.second as CredentialStore
        val prefs = (unpairer.third as Preferences).prefs
        return when (step) {
            0 -> prefs.getBoolean(PairingStore.KEY_UNPAIR_PENDING, false) ||
                prefs.contains(PairingStore.KEY_VEHICLE_UUID) || credentials.loadCredential() != null
            1 -> credentials.loadCredential()
            else -> {
                credentials.clearCredentials()
                val edit = prefs.edit()
                (PairingStore.PAIRING_KEYS + listOf(PairingStore.KEY_REVOKED, PairingStore.KEY_UNPAIR_PENDING))
                    .forEach { edit.remove(it) }
                edit.commit()
            }
        }
    }
}

/** The unpairer's server call: revokes [credential]. */
class RemoteServiceCall(
    private val api: RemoteApi,
    private val credential: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") variant: Int,
) : suspend (CoroutineScope) -> CallResult {
    override suspend fun invoke(scope: CoroutineScope): CallResult = api.unpair(credential)
}
