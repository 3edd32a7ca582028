package unnamed;

import androidx.compose.runtime.Anchor;

/** A slot-table anchor as an op argument (the runtime's Anchor is Kotlin-internal). */
public final class ae0 {
    public final Anchor anchor;

    public ae0(Anchor anchor) {
        this.anchor = anchor;
    }
}
