package unnamed;

/**
 * What the key store said about the credential key: missing (the stored data can never be read
 * again), failed (the store itself failed; keep the data) or present.
 */
public interface KeyState {
}
