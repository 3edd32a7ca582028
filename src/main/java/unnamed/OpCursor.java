package unnamed;

/**
 * Cursor over an OpBuffer while it runs: opIndex is the op index, intOffset and objectOffset are
 * the first int and object slots of that op.
 */
public final class OpCursor {
    public int opIndex;
    public int intOffset;
    public int objectOffset;
    public final OpBuffer buffer;

    public OpCursor(OpBuffer buffer) {
        this.buffer = buffer;
    }

    /** Object argument i of the current op. */
    public Object getObject(int i) {
        return buffer.objArgs[objectOffset + i];
    }
}
