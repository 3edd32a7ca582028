package unnamed;

/** The scope a PointerEventHandler runs in while it handles one event. */
public interface PointerScope {
}
