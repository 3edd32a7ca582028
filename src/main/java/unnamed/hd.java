package unnamed;

import androidx.compose.runtime.Applier;

/** The applier that ops apply node changes to, handed through the op buffer. */
public final class hd {
    public final Applier<?> applier;

    public hd(Applier<?> applier) {
        this.applier = applier;
    }
}
