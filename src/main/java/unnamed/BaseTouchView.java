/*
 * Abstract Android View base that implements ViewHost; its static initializer fixes DEFAULT_MODE
 * at 0 and constructs a VariantLambda with variant 3.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public abstract class BaseTouchView extends View implements ViewHost {
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
        new VariantLambda((byte) 3);
    }

    public BaseTouchView(Context context) {
        super(context);
    }
}
