package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

public final class FontLoader {
    private FontLoader() {
    }

    /** The request's font resource, or null when it fails to load (getFont throws for that). */
    public static Typeface load(FontRequest request, Context context) {
        try {
            return ResourcesCompat.getFont(context, request.resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
