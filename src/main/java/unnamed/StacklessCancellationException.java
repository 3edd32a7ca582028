package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Cancellation exception whose stack trace is replaced by a shared array
 * chosen by its kind.
 */
public abstract class StacklessCancellationException extends CancellationException {
    public final byte kind;

    public StacklessCancellationException(String message, byte kind) {
        super(message);
        this.kind = kind;
        // The superclass constructor filled in the trace before kind was set.
        fillInStackTrace();
    }

    /**
     * The Throwable constructor calls this while kind still holds 0, so that first pass always
     * picks TraceArrays; the explicit call redoes it.
     */
    @Override
    public final Throwable fillInStackTrace() {
        switch (kind) {
            case 0:
                setStackTrace(TraceArrays.STACK_TRACE);
                return this;
            case 1:
                setStackTrace(TraceArrays.STACK_TRACE);
                return this;
            default:
                setStackTrace(TraceArrays.STACK_TRACE);
                return this;
        }
    }
}
