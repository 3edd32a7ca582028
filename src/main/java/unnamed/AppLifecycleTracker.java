/*
 * Counts activity resumes and drives a LifecycleStateHolder that lifecycle() exposes. Only the
 * step of resumedCount to one matters. If a pause was already dispatched, ON_RESUME is sent and
 * pauseSent is cleared. Otherwise the pending pauseRunnable is removed from the handler.
 */
package unnamed;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;

public final class AppLifecycleTracker implements LifecycleSource {
    public static final AppLifecycleTracker INSTANCE = new AppLifecycleTracker();
    public int startedCount;
    public int resumedCount;
    public Handler handler;
    /**
     * Starts true, so the first resume after creation dispatches ON_RESUME.
     */
    public boolean pauseSent = true;
    public boolean stopSent = true;
    public final LifecycleStateHolder registry = new LifecycleStateHolder(this);
    public final DispatchRunnable pauseRunnable = new DispatchRunnable(this, (byte) 15);
    public final ListenerAdapter listener = new ListenerAdapter(this, (byte) 6);

    public final void activityResumed() {
        if (++resumedCount == 1) {
            // The first resume is dispatched once; later ones cancel a pending pause.
            if (pauseSent) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                pauseSent = false;
                return;
            }
            Handler handler = this.handler;
            // Relies on handler having been assigned before a first resume finds pauseSent false.
            handler.removeCallbacks(pauseRunnable);
        }
    }

    @Override
    public final LifecycleStateHolder lifecycle() {
        return registry;
    }
}
