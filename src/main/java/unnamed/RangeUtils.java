package unnamed;

import kotlin.ranges.RangesKt;

/** Kotlin's coerceIn under the name FadeCurve calls. */
public final class RangeUtils {
    private RangeUtils() {}

    public static float clamp(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
