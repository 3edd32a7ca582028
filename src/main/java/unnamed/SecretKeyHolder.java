/*
 * Carries the credential key, once it is found, as a KeyState.
 */
package unnamed;

import javax.crypto.SecretKey;

/** The credential key, found. */
public final class SecretKeyHolder implements KeyState {
    public final SecretKey key;

    public SecretKeyHolder(SecretKey key) {
        this.key = key;
    }
}
