package unnamed;

/**
 * One kind of change-list operation (the runtime's Operation is Kotlin-internal). An OpBuffer
 * reserves a int and b object argument slots for each pushed op.
 */
public abstract class x81 {
    public final int a;
    public final int b;

    /** defaultMask only records which counts the caller left at their default; it changes nothing. */
    public x81(int ints, int objects, int defaultMask) {
        this.a = ints;
        this.b = objects;
    }

    /** Runs the operation on the slots, reading its arguments through context. */
    public abstract void a(be0 context, hd applier, wv1 slots, kv0 rememberManager, y81 errorContext);

    /** The group the operation works on, named in an error's composition trace; none by default. */
    public ae0 b(be0 context) {
        return null;
    }
}
