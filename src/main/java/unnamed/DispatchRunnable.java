package unnamed;

import androidx.lifecycle.Lifecycle;

/**
 * The delayed pause of AppLifecycleTracker: posted when the last activity pauses, so a quick
 * configuration change does not send ON_PAUSE/ON_STOP. Each event is sent only if still due.
 */
public final class DispatchRunnable implements Runnable {
    public final AppLifecycleTracker owner;

    public DispatchRunnable(AppLifecycleTracker owner, byte kind) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppLifecycleTracker t = owner;
        if (t.resumedCount == 0) {
            t.pauseSent = true;
            t.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        if (t.startedCount == 0 && t.pauseSent) {
            t.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            t.stopSent = true;
        }
    }
}
