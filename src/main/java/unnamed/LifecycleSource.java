package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/** A LifecycleOwner whose implementers name their accessor lifecycle(). */
public interface LifecycleSource extends LifecycleOwner {
    Lifecycle lifecycle();

    @Override
    default Lifecycle getLifecycle() {
        return lifecycle();
    }
}
