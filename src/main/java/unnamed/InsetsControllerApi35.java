package unnamed;

import android.view.Window;

/** The API 35+ controller; the compat controller handles that level itself. */
public final class InsetsControllerApi35 extends InsetsController {
    public InsetsControllerApi35(Window window, ViewWrapper view, byte level) {
        super(window, view, level);
    }
}
