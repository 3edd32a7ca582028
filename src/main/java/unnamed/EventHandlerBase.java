package unnamed;

/** Common type of the app's input event handlers. */
public interface EventHandlerBase {
}
