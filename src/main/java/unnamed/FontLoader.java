package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

public final class FontLoader {
    private FontLoader() {
    }

    /** The request's font resource, or null when it fails to load. */
    public static Typeface load(FontRequest request, Context context) {
        return ResourcesCompat.getFont(context, request.resId);
    }
}
