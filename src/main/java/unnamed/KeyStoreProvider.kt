package unnamed

import java.security.KeyStore

/** The platform key store that holds the credential key ("AndroidKeyStore"), loaded. */
object KeyStoreProvider : () -> KeyStore {
    override fun invoke(): KeyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
}
