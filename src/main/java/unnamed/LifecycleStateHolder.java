package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/** The process lifecycle's registry; observers see the events the tracker dispatches to it. */
public final class LifecycleStateHolder extends LifecycleRegistry {
    public LifecycleStateHolder(LifecycleOwner owner) {
        super(owner);
    }
}
