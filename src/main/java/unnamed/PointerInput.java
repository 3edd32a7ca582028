package unnamed;

/** A pointer change offered to a RequestFilter. */
public interface PointerInput {
}
