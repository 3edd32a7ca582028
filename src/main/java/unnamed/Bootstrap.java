package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/** One-time process setup triggered by loading SharedInit; later calls are no-ops. */
public final class Bootstrap {
    public static final Bootstrap INSTANCE = new Bootstrap();

    private final AtomicBoolean initialized = new AtomicBoolean();

    private Bootstrap() {
    }

    /** Returns whether this call did the initialization. */
    public boolean initialize() {
        return initialized.compareAndSet(false, true);
    }
}
