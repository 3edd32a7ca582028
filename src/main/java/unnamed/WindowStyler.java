/*
 * Styles a window's system bars: applyWindowStyle picks each bar's colour from a SystemBarStyle
 * and sets the matching icon appearance through an insets controller chosen by API level.
 * onWindowCreated is an empty hook that subclasses can override.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class WindowStyler {
    public void onWindowCreated(Window window) {
    }

    public void applyWindowStyle(SystemBarStyle statusBarStyle, SystemBarStyle navStyle, Window window, View view, boolean fitInsets, boolean statusBarScrim) {
        int navBarStyle;

        statusBarStyle.getClass();
        navStyle.getClass();
        window.getClass();
        view.getClass();
        WindowHelper.setFitsSystemWindows(window, false);
        // fitInsets true picks the status bar's dark colour and turns light status-bar icons off;
        // false picks the light colour and turns them on.
        if (fitInsets) {
            navBarStyle = statusBarStyle.dark;
        } else {
            navBarStyle = statusBarStyle.light;
        }
        window.setStatusBarColor(navBarStyle);
        // statusBarScrim does the same for the navigation bar, using navStyle.
        if (statusBarScrim) {
            navBarStyle = navStyle.dark;
        } else {
            navBarStyle = navStyle.light;
        }
        window.setNavigationBarColor(navBarStyle);

        InsetsController insetsController;
        ViewWrapper viewWrapper = new ViewWrapper(view);
        // API 35 and above gets InsetsControllerApi35; API 30 to 34 and older versions both use
        // InsetsController, with different byte arguments.
        if (Build.VERSION.SDK_INT >= 35) {
            insetsController = new InsetsControllerApi35(window, viewWrapper, (byte) 1);
        } else {
            if (Build.VERSION.SDK_INT >= 30) {
                insetsController = new InsetsController(window, viewWrapper, (byte) 1);
            } else {
                insetsController = new InsetsController(window, viewWrapper, (byte) 0);
            }
        }
        insetsController.setLightStatusBars(!fitInsets);
        insetsController.setLightNavigationBars(!statusBarScrim);
    }
}
