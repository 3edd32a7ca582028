/*
 * Keeps one secret string encrypted at rest: the text is encrypted with AES-GCM under a 256-bit
 * key in the Android key store, and the Base64 ciphertext and IV are stored in private shared
 * preferences. saveCredential gets an encrypting cipher from createCipher, which creates the key
 * on first use, and writes both values in one commit. loadCredential reads them back, looks up the
 * key and decrypts. If the key is absent or decryption fails, it wipes everything through
 * clearCredentials. Load, save and clear each synchronize on one static lock shared by every
 * instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;

public final class CredentialStore {
    private static final String KEY_ALIAS = "galdadex_credential_key";
    private static final String PREFS_NAME = "galdadex_secure";
    private static final String PREF_CIPHERTEXT = "ciphertext";
    private static final String PREF_IV = "iv";
    /**
     * Because it is static, it serializes access across all instances rather than per object.
     */
    public static final Object lock = new Object();

    public final Function0<KeyStore> keyStoreSource;
    public final SharedPreferences prefs;

    public CredentialStore(Context context) {
        this.keyStoreSource = KeyStoreProvider.INSTANCE;
        // Mode 0 is MODE_PRIVATE.
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
    }

    public String loadCredential() {
        String str = null;
        synchronized (lock) {
            String iv = this.prefs.getString(PREF_IV, null);
            String ciphertext = this.prefs.getString(PREF_CIPHERTEXT, null);
            // If either value is missing, there is no credential; nothing is cleared in this case.
            if (iv == null || ciphertext == null) {
                return null;
            }
            // A missing key makes the stored data unreadable; a failing key store leaves it in place.
            Object keyState = MissingKeyState.INSTANCE;
            // keyState ends as one of three states. It is MissingKeyState when the alias is absent
            // or its entry is not a SecretKey. It is a SecretKeyHolder when the key is found. It
            // is FailedKeyState when a key store call throws.
            try {
                KeyStore keyStore = this.keyStoreSource.invoke();
                if (keyStore.containsAlias(KEY_ALIAS)) {
                    Key key = keyStore.getKey(KEY_ALIAS, null);
                    SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
                    if (secretKey != null) {
                        keyState = new SecretKeyHolder(secretKey);
                    }
                }
            } catch (Exception e) {
                keyState = FailedKeyState.INSTANCE;
            }
            // Example: if the preferences still hold values but the key store entry is gone, the
            // stored values are wiped and null is returned.
            if (keyState.equals(MissingKeyState.INSTANCE)) {
                clearCredentials();
            } else if (!keyState.equals(FailedKeyState.INSTANCE)) {
                if (!(keyState instanceof SecretKeyHolder)) {
                    throw new NoWhenBranchMatchedException();
                }
                try {
                    Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
                    // Mode 2 is DECRYPT_MODE. The 128-bit tag and the stored IV must match what
                    // encryption produced. Base64 flag 2 is NO_WRAP, the same flag used when
                    // saving.
                    instance.init(2, ((SecretKeyHolder) keyState).key, new GCMParameterSpec(128, Base64.decode(iv, 2)));
                    byte[] plaintext = instance.doFinal(Base64.decode(ciphertext, 2));
                    str = new String(plaintext, StandardCharsets.UTF_8);
                } catch (Exception e) {
                    // Any failure here, such as a tag mismatch from altered ciphertext, erases
                    // both the stored values and the key, so later loads return null.
                    clearCredentials();
                }
            }
        }
        return str;
    }

    public void saveCredential(String credential) {
        try {
            synchronized (lock) {
                byte[] bytes = credential.getBytes(StandardCharsets.UTF_8);
                Cipher cipher;
                try {
                    cipher = createCipher();
                } catch (Exception e) {
                    try {
                        Function0<KeyStore> keyStoreSource = this.keyStoreSource;
                        KeyStore keyStore = keyStoreSource.invoke();
                        if (keyStore.containsAlias(KEY_ALIAS)) {
                            keyStore.deleteEntry(KEY_ALIAS);
                        }
                    } catch (Exception ignored) {
                    }
                    cipher = createCipher();
                }
                // The cipher chose the IV at init; it is read back after encryption so it can be
                // stored.
                bytes = cipher.doFinal(bytes);
                // commit writes both values together and synchronously. A false result is turned
                // into an exception.
                if (!this.prefs.edit().putString(PREF_IV, Base64.encodeToString(cipher.getIV(), 2)).putString(PREF_CIPHERTEXT, Base64.encodeToString(bytes, 2)).commit()) {
                    throw new IllegalStateException("Failed to persist credential");
                }
            }
        } catch (Throwable throwable) {
            // The original throwable, checked or not, leaves unchanged; the throw keyword only
            // satisfies Java's flow rules.
            throw rethrowUnchecked(throwable);
        }
    }

    public void clearCredentials() {
        synchronized (lock) {
            // Preferences are cleared first and unconditionally. Errors from deleting the key are
            // ignored.
            this.prefs.edit().clear().commit();
            try {
                Function0<KeyStore> keyStoreSource = this.keyStoreSource;
                KeyStore keyStore = keyStoreSource.invoke();
                if (keyStore.containsAlias(KEY_ALIAS)) {
                    keyStore.deleteEntry(KEY_ALIAS);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns a cipher initialized in mode 1, ENCRYPT_MODE, under the stored key. When the alias
     * holds no secret key, it generates one with purpose 3 (encrypt and decrypt). This method
     * takes no lock itself; saveCredential calls it while holding the lock.
     */
    public final Cipher createCipher() throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, NoSuchPaddingException {
        Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
        KeyStore keyStore = this.keyStoreSource.invoke();
        Key key = keyStore.getKey(KEY_ALIAS, null);
        key = key instanceof SecretKey ? (SecretKey) key : null;
        if (key == null) {
            KeyGenerator instance2 = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            instance2.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, 3).setBlockModes(new String[]{"GCM"}).setEncryptionPaddings(new String[]{"NoPadding"}).setKeySize(256).build());
            key = instance2.generateKey();
        }
        instance.init(1, key);
        return instance;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
