package unnamed;

/** No credential key in the key store. */
public final class MissingKeyState implements KeyState {
    public static final MissingKeyState INSTANCE = new MissingKeyState();

    private MissingKeyState() {
    }
}
