/*
 * Collects Op objects and their argument space in three parallel growable arrays and later runs
 * them in order against a SlotWriter. Each op declares a int slots (a) and b object slots (b), and
 * push reserves that much space for it. During execution an OpCursor walks the ops and advances
 * its int and object offsets by each op's a and b, so every op reads its own arguments. The buffer
 * is cleared only after every op has run without throwing.
 */
package unnamed;

import androidx.compose.runtime.Anchor;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.RememberManager;
import androidx.compose.runtime.SlotWriter;
import androidx.compose.runtime.changelist.OperationErrorContext;
import androidx.compose.runtime.tooling.ComposeStackTraceKt;

import java.util.Arrays;

import kotlin.collections.ArraysKt;

public final class OpBuffer {
    /**
     * Number of stored ops; entries at or beyond this index are stale.
     */
    public int opCount;
    /**
     * Int slots reserved so far, which is the sum of a over the stored ops.
     */
    public int totalLength;
    public Object[] objArgs;
    public Op[] ops;
    /**
     * Object slots reserved so far, which is the sum of b; clear nulls exactly this many entries.
     */
    public int objectCount;
    public int[] intArgs;

    public OpBuffer() {
        this.ops = new Op[16];
        this.intArgs = new int[16];
        this.objArgs = new Object[16];
    }

    public final void clear() {
        this.opCount = 0;
        this.totalLength = 0;
        // Object slots are nulled so finished ops no longer keep their arguments reachable. Int
        // slots are left as they are, since the counts reset to 0.
        Arrays.fill(this.objArgs, 0, this.objectCount, null);
        this.objectCount = 0;
    }

    /**
     * Runs the ops in push order, then clears. If an op throws, the error is passed to
     * attachComposeStackTrace along with the node and rethrown, and the buffer is not cleared.
     * (OpErrorTrace builds the trace.)
     */
    public final void execute(Applier<?> applier, SlotWriter slots, RememberManager rememberManager,
            OperationErrorContext activity) {
        if (this.opCount != 0) {
            OpCursor context = new OpCursor(this);
            OpBuffer buffer = context.buffer;
            while (true) {
                Op op = buffer.ops[context.opIndex];
                Anchor groupAnchor = op.getGroupAnchor(context);

                try {
                    op.execute(context, applier, slots, rememberManager, activity);
                } catch (Throwable t) {
                    if (activity != null) {
                        ComposeStackTraceKt.attachComposeStackTrace(t, new OpErrorTrace(groupAnchor, slots, activity));
                    }
                    throw t;
                }

                // Checked before advancing, so the cursor never moves past opCount.
                if (context.opIndex >= buffer.opCount) {
                    break;
                }
                int nextIndex = context.opIndex + 1;
                // Offsets move by the sizes of the op just run. For example, an op with a = 2 and
                // b = 1 shifts the next op's int start by 2 and its object start by 1.
                context.intOffset += buffer.ops[context.opIndex].a;
                context.objectOffset += buffer.ops[context.opIndex].b;
                context.opIndex = nextIndex;
                if (nextIndex >= buffer.opCount) {
                    break;
                }
            }
        }
        this.clear();
    }

    public final boolean isEmpty() {
        return this.opCount == 0;
    }

    public final void push(Op op) {
        int currentCount = this.opCount;
        Op[] opsData = this.ops;
        int opsSize = opsData.length;
        if (currentCount == opsSize) {
            // Each growth adds the current size, capped at 1024: 16 becomes 32, and 2048 becomes
            // 3072.
            int growAmount = currentCount > 1024 ? 1024 : currentCount;
            Op[] newOps = new Op[currentCount + growAmount];
            System.arraycopy(opsData, 0, newOps, 0, currentCount);
            this.ops = newOps;
        }

        int newIntLength = this.totalLength + op.a;
        int[] intData = this.intArgs;
        int currentIntLen = intData.length;
        if (newIntLength > currentIntLen) {
            int growAmount = currentIntLen > 1024 ? 1024 : currentIntLen;
            int minSize = currentIntLen + growAmount;
            // An op needing more than one growth step still fits, because the size is raised to
            // the exact amount needed.
            if (minSize < newIntLength) {
                minSize = newIntLength;
            }
            int[] newIntArgs = new int[minSize];
            ArraysKt.copyInto(intData, newIntArgs, 0, 0, currentIntLen);
            this.intArgs = newIntArgs;
        }

        int newObjLength = this.objectCount + op.b;
        Object[] objData = this.objArgs;
        int currentObjLen = objData.length;
        if (newObjLength > currentObjLen) {
            int growAmount = currentObjLen > 1024 ? 1024 : currentObjLen;
            int minSize = currentObjLen + growAmount;
            if (minSize < newObjLength) {
                minSize = newObjLength;
            }
            Object[] newObjArgs = new Object[minSize];
            System.arraycopy(objData, 0, newObjArgs, 0, currentObjLen);
            this.objArgs = newObjArgs;
        }

        // push reserves the slots but writes no argument values; the int and object entries are
        // filled elsewhere.
        this.ops[this.opCount++] = op;
        this.totalLength += op.a;
        this.objectCount += op.b;
    }
}
