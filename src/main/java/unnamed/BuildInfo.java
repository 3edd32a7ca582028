package unnamed;

import android.os.Build;

/** The platform level that PlatformCompat picks its implementation by. */
public final class BuildInfo {
    public static final Integer sdkInt = Build.VERSION.SDK_INT;

    private BuildInfo() {
    }
}
