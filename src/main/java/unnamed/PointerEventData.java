package unnamed;

/** One pointer event as a PointerEventHandler receives it. */
public interface PointerEventData {
}
