package unnamed;

import android.content.ComponentName;

import androidx.work.Logger;

import java.util.HashMap;

/** State of the isServiceEnabled check: its log tag and the per-component manifest answers. */
public final class ServiceEnabledState {
    public static final String TAG = Logger.tagWithPrefix("PackageManagerHelper");
    /** Guarded by itself: IsServiceEnabledFunction locks it around each access. */
    public static final HashMap<ComponentName, Boolean> ENABLED_CACHE = new HashMap<>();

    private ServiceEnabledState() {
    }
}
