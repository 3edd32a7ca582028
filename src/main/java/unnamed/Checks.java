package unnamed;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin runtime checks as Java callers use them: null-safe equals and the lateinit failure. */
public final class Checks {
    private Checks() {}

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void throwUninitializedPropertyAccessException(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
