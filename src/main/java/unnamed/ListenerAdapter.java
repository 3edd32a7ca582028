package unnamed;

/** Forwards an activity's resume to the process-wide tracker. */
public final class ListenerAdapter {
    public final AppLifecycleTracker owner;

    public ListenerAdapter(AppLifecycleTracker owner, byte kind) {
        this.owner = owner;
    }

    public void onResume() {
        owner.activityResumed();
    }
}
