package unnamed;

import android.graphics.Paint;

/** One Paint per thread for applying font variations; Paint is mutable and not thread-safe. */
public final class PaintCache {
    public static final ThreadLocal<Paint> paints = new ThreadLocal<>();

    private PaintCache() {
    }
}
