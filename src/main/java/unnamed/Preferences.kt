package unnamed

import android.content.SharedPreferences

/** The app's settings and run state: the SharedPreferences file "galdadex_state". */
class Preferences(@JvmField val prefs: SharedPreferences)
