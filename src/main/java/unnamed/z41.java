package unnamed;

import kotlin.ranges.RangesKt;

/** Kotlin's coerceIn under the name TextSpans calls. */
public final class z41 {
    private z41() {}

    public static int d(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
