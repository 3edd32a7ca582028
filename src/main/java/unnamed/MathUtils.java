package unnamed;

/**
 * Small helpers that data-class hashCode and toString methods share across the app (one step of
 * the 31-fold hash, and string concatenations), kept in one place under the names callers use.
 */
public final class MathUtils {
    private MathUtils() {}

    /** One hash step: (acc + s.hashCode()) * multiplier; s must be non-null. */
    public static int combineHash(String s, int acc, int multiplier) {
        return (acc + s.hashCode()) * multiplier;
    }

    public static int addStringHash(String s, int acc, int multiplier) {
        return combineHash(s, acc, multiplier);
    }

    public static int combineHash(int acc, int multiplier, boolean value) {
        return (acc + Boolean.hashCode(value)) * multiplier;
    }

    public static int hash(int acc, int multiplier, boolean value) {
        return combineHash(acc, multiplier, value);
    }

    public static int addIntHash(int value, int acc, int multiplier) {
        return (acc + Integer.hashCode(value)) * multiplier;
    }

    public static int mixFloatHash(float value, int acc, int multiplier) {
        return (acc + Float.hashCode(value)) * multiplier;
    }

    public static String appendLast(StringBuilder builder, Object value, String tail) {
        return builder.append(value).append(tail).toString();
    }

    public static String appendAndClose(StringBuilder builder, Object value, String tail) {
        return appendLast(builder, value, tail);
    }

    public static String wrapValue(String prefix, Object value, String suffix) {
        return prefix + value + suffix;
    }

    public static String wrap(String prefix, Object value, String suffix) {
        return prefix + value + suffix;
    }

    public static String wrapInt(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String numbered(int value, String prefix) {
        return prefix + value;
    }
}
