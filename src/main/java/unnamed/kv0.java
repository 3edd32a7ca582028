package unnamed;

import androidx.compose.runtime.RememberManager;

/**
 * The remember manager that ops report remembered and forgotten values to. The runtime's
 * interface is Kotlin-internal, so it travels through the op buffer in this holder.
 */
public final class kv0 {
    public final RememberManager manager;

    public kv0(RememberManager manager) {
        this.manager = manager;
    }
}
