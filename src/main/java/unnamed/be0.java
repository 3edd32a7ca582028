package unnamed;

/**
 * Cursor over an OpBuffer while it runs: b is the op index, c and d are the first int and object
 * slots of that op, e is the buffer.
 */
public final class be0 {
    public int b;
    public int c;
    public int d;
    public final Object e;

    public be0(OpBuffer buffer) {
        this.e = buffer;
    }

    /** Object argument i of the current op. */
    public Object d(int i) {
        return ((OpBuffer) e).objArgs[d + i];
    }
}
