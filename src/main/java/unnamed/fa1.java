package unnamed;

import android.content.ComponentName;

import androidx.work.Logger;

import java.util.HashMap;

/** State of the isServiceEnabled check: its log tag and the per-component manifest answers. */
public final class fa1 {
    public static final String a = Logger.tagWithPrefix("PackageManagerHelper");
    /** Guarded by itself: IsServiceEnabledFunction locks it around each access. */
    public static final HashMap<ComponentName, Boolean> b = new HashMap<>();

    private fa1() {
    }
}
