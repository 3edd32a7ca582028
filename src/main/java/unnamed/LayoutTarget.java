package unnamed;

/** What a BoolSwitchFunction measures; the entries know its concrete type. */
public interface LayoutTarget {
}
