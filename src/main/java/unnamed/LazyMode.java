package unnamed;

import kotlin.LazyThreadSafetyMode;

/** The lazy-table mode the DTOs use: PUBLICATION lets racing threads compute, first result wins. */
public final class LazyMode {
    public static final LazyThreadSafetyMode PUBLICATION = LazyThreadSafetyMode.PUBLICATION;

    private LazyMode() {}
}
