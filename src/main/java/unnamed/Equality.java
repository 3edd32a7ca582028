package unnamed;

import kotlin.jvm.internal.Intrinsics;

/** Null-safe equals (Kotlin's ==), as the DTOs' equals methods call it. */
public final class Equality {
    private Equality() {}

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
