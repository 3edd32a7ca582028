/*
 * Two-slot holder with null-safe value equality and a matches test against a candidate pair.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ObjectPair {
    public final Object first;
    public final Object second;

    public ObjectPair(Object obj0, Object obj1) {
        this.first = obj0;
        this.second = obj1;
    }

    /**
     * equals is called on the arguments, not on the stored fields. A null value or target
     * therefore throws NullPointerException, while a null field simply fails to match.
     */
    public final boolean matches(Object value, Object target) {
        return (value.equals(this.first)) && (target.equals(this.second));
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ObjectPair)) {
            return false;
        }
        ObjectPair otherPair = (ObjectPair) other;
        // Unlike matches, this treats two null fields as equal through Intrinsics.areEqual.
        return Intrinsics.areEqual(this.first, otherPair.first) && Intrinsics.areEqual(this.second, otherPair.second);
    }

    @Override
    public final int hashCode() {
        Object first = this.first;
        // Null fields hash as 0. For example, (null, "a") hashes to "a".hashCode().
        int hash = (first != null ? first.hashCode() : 0) * 31;
        Object second = this.second;
        return hash + (second != null ? second.hashCode() : 0);
    }
}
