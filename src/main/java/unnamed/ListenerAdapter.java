package unnamed;

/** The tracker's activity listener; nothing in the app registers it, so it keeps no callbacks. */
public final class ListenerAdapter {
    public ListenerAdapter(AppLifecycleTracker owner, byte kind) {
    }
}
