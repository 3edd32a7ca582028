package unnamed;

import android.view.View;

/** The view whose window the insets controller acts on. */
public final class ViewWrapper {
    public final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }
}
