package unnamed

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.galdadex.telemetry.telemetry.UnpairWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The vehicle this device is paired to, as stored; all null when unpaired. */
data class PairingSettings(
    val isPaired: Boolean,
    val vehicleUuid: String?,
    val vehicleName: String?,
    val displayName: String?,
    val brake: Boolean,
)

/**
 * The pairing in "galdadex_state" (the credential itself is in [CredentialStore]). Unpairing is
 * local at once and finished on the server by [UnpairWorker].
 */
class PairingStore(
    private val context: Context,
    private val settings: Preferences,
    private val credentials: CredentialStore,
) {
    private val state = MutableStateFlow(PairingSettings(false, null, null, null, false))
    val pairing: StateFlow<PairingSettings> = state

    /** Reads the stored pairing into [pairing]; disk I/O. */
    fun refresh() {
        state.value = read()
    }

    /** The stored pairing, or null when unpaired. */
    fun current(): PairingSettings? = read().takeIf { it.isPaired }

    /** Keeps a new pairing; a new credential also ends any earlier revocation or pending unpair. */
    fun save(result: PairSuccess, displayName: String, brake: Boolean) {
        credentials.saveCredential(result.credential)
        val saved = settings.prefs.edit()
            .putString(KEY_VEHICLE_UUID, result.vehicleUuid)
            .putString(KEY_VEHICLE_NAME, result.vehicleName)
            .putString(KEY_DISPLAY_NAME, displayName)
            .putBoolean(KEY_BRAKE, brake)
            .remove(KEY_REVOKED)
            .remove(KEY_UNPAIR_PENDING)
            .commit()
        check(saved) { "Failed to persist pairing" }
        // The old credential is gone, so a queued unpair would only revoke the new one.
        WorkManager.getInstance(context).cancelUniqueWork(UNPAIR_WORK)
        refresh()
    }

    /** Unpairs here now and queues the server side (retried until it succeeds). */
    fun clear(context: Context) {
        val edit = settings.prefs.edit().putBoolean(KEY_UNPAIR_PENDING, true)
        PAIRING_KEYS.forEach { edit.remove(it) }
        edit.commit()
        refresh()
        val request = OneTimeWorkRequestBuilder<UnpairWorker>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(UNPAIR_WORK, ExistingWorkPolicy.KEEP, request)
    }

    private fun read(): PairingSettings {
        val prefs = settings.prefs
        val uuid = prefs.getString(KEY_VEHICLE_UUID, null)
        return PairingSettings(
            uuid != null,
            uuid,
            prefs.getString(KEY_VEHICLE_NAME, null),
            prefs.getString(KEY_DISPLAY_NAME, null),
            prefs.getBoolean(KEY_BRAKE, false),
        )
    }

    companion object {
        const val KEY_VEHICLE_UUID = "vehicle_uuid"
        const val KEY_VEHICLE_NAME = "vehicle_name"
        const val KEY_DISPLAY_NAME = "display_name"
        const val KEY_BRAKE = "brake"
        const val KEY_REVOKED = "revoked"
        const val KEY_UNPAIR_PENDING = "unpair_pending"
        const val UNPAIR_WORK = "unpair"
        val PAIRING_KEYS = listOf(KEY_VEHICLE_UUID, KEY_VEHICLE_NAME, KEY_DISPLAY_NAME, KEY_BRAKE)
    }
}
