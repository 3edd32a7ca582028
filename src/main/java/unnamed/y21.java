package unnamed;

import java.util.ArrayList;

/** The walk's lazily made stack of delegate nodes still to visit; InternalsHelpers.pop pops it. */
public final class y21<T> {
    private final ArrayList<T> items;

    public y21(T[] initial) {
        this.items = new ArrayList<>(initial.length);
    }

    public void b(T item) {
        items.add(item);
    }

    T pop() {
        return items.isEmpty() ? null : items.remove(items.size() - 1);
    }
}
