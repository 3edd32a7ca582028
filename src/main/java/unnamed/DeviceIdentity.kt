package unnamed

import android.content.SharedPreferences
import android.os.Build
import java.util.UUID

/** How this device introduces itself when pairing: its model, and an id kept for the install. */
class DeviceIdentity(@JvmField val name: String?, @JvmField val id: String?) {
    companion object {
        private const val KEY_ID = "device_id"

        fun from(prefs: SharedPreferences): DeviceIdentity {
            val id = prefs.getString(KEY_ID, null)
                ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_ID, it).apply() }
            return DeviceIdentity("${Build.MANUFACTURER} ${Build.MODEL}".trim(), id)
        }
    }
}
