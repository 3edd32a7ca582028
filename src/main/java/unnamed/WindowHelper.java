package unnamed;

import android.view.Window;

import androidx.core.view.WindowCompat;

public final class WindowHelper {
    private WindowHelper() {
    }

    /** false lets the content draw behind the system bars (edge to edge). */
    public static void setFitsSystemWindows(Window window, boolean fits) {
        WindowCompat.setDecorFitsSystemWindows(window, fits);
    }
}
