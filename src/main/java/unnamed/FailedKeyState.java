package unnamed;

/** The key store could not be read. */
public final class FailedKeyState implements KeyState {
    public static final FailedKeyState INSTANCE = new FailedKeyState();

    private FailedKeyState() {
    }
}
