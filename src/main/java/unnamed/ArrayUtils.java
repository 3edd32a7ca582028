package unnamed;

import java.util.Arrays;

/** Array helper in the argument order its caller uses: fills [from, to) of array with value. */
public final class ArrayUtils {
    private ArrayUtils() {}

    public static void fill(int from, int to, Object value, Object[] array) {
        Arrays.fill(array, from, to, value);
    }
}
