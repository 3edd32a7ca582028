package unnamed;

import android.view.Window;

import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Light or dark system-bar icons. WindowInsetsControllerCompat already picks the right platform
 * path for the API level, so the level marker is not needed here.
 */
public class InsetsController {
    private final WindowInsetsControllerCompat controller;

    public InsetsController(Window window, ViewWrapper view, byte level) {
        this.controller = new WindowInsetsControllerCompat(window, view.view);
    }

    public void setLightStatusBars(boolean light) {
        controller.setAppearanceLightStatusBars(light);
    }

    public void setLightNavigationBars(boolean light) {
        controller.setAppearanceLightNavigationBars(light);
    }
}
