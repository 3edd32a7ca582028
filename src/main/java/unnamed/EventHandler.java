package unnamed;

public final class EventHandler implements FlowCollector {
    /**
     * Stateless shared instance.
     */
    public static final EventHandler instance = new EventHandler();

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        ConnectionEvent event = (ConnectionEvent) obj;
        // Assumes App.services.flow is a ConnectionStateFlow. Returns at once, without suspending.
        ConnectionStateFlow flow = (ConnectionStateFlow) App.services.flow;
        flow.emit(event);
        return Unit.INSTANCE;
    }
}
