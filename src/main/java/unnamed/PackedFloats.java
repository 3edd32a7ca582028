package unnamed;

/** Equality of packed two-float values (offsets, sizes): equal exactly when the longs are. */
public final class PackedFloats {
    private PackedFloats() {}

    public static boolean areEqual(long first, long second) {
        return first == second;
    }
}
