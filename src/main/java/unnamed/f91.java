package unnamed;

/**
 * Base of the change-list buffers. The runtime's own base (OperationsDebugStringFormattable) is
 * Kotlin-internal and requires a debug formatter this copy has no use for.
 */
public abstract class f91 {
}
