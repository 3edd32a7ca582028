package unnamed;

/** Equality of packed two-float values (offsets, sizes): equal exactly when the longs are. */
public final class om0 {
    private om0() {}

    public static boolean a(long first, long second) {
        return first == second;
    }
}
