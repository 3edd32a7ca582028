package unnamed;

import kotlin.collections.ArraysKt;

/** Kotlin's copyInto under the name OpBuffer calls, arguments in its call order. */
public final class ee {
    private ee() {}

    /** Copies source[startIndex, endIndex) into destination at destinationOffset. */
    public static int[] d0(int destinationOffset, int startIndex, int endIndex, int[] source, int[] destination) {
        return ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }
}
