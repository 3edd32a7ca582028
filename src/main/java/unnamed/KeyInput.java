package unnamed;

/** A key event offered to a RequestFilter. */
public interface KeyInput {
}
