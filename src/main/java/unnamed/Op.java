package unnamed;

import androidx.compose.runtime.Anchor;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.RememberManager;
import androidx.compose.runtime.SlotWriter;
import androidx.compose.runtime.changelist.OperationErrorContext;

/**
 * One kind of change-list operation (the runtime's Operation is sealed). An OpBuffer
 * reserves a int and b object argument slots for each pushed op.
 */
public abstract class Op {
    public final int a;
    public final int b;

    /** defaultMask only records which counts the caller left at their default; it changes nothing. */
    public Op(int ints, int objects, int defaultMask) {
        this.a = ints;
        this.b = objects;
    }

    /** Runs the operation on the slots, reading its arguments through context. */
    public abstract void execute(OpCursor context, Applier<?> applier, SlotWriter slots, RememberManager rememberManager,
            OperationErrorContext errorContext);

    /** The group the operation works on, named in an error's composition trace; none by default. */
    public Anchor getGroupAnchor(OpCursor context) {
        return null;
    }
}
