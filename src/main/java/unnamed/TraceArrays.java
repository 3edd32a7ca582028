package unnamed;

/** The one empty stack trace that stackless exceptions share, so none of them records frames. */
public final class TraceArrays {
    private TraceArrays() {}

    public static final StackTraceElement[] STACK_TRACE = new StackTraceElement[0];
}
