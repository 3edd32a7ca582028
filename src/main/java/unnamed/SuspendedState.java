package unnamed;

/** Kept in a suspend frame across a suspension; its members are the owner's business. */
public interface SuspendedState {
}
