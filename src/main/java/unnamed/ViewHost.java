package unnamed;

/** Marks views that host app content; BaseTouchView's subclasses implement it. */
public interface ViewHost {
}
