/*
 * Key and pointer predicates that reject every input unless overridden.
 */
package unnamed;

public interface RequestFilter {
    default boolean matchesKey(KeyInput keyEvent) {
        return false;
    }

    default boolean matchesEvent(PointerInput change) {
        return false;
    }
}
