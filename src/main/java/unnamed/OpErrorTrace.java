package unnamed;

import androidx.compose.runtime.Anchor;
import androidx.compose.runtime.SlotWriter;
import androidx.compose.runtime.changelist.OperationErrorContext;
import androidx.compose.runtime.tooling.ComposeStackTraceBuilderKt;
import androidx.compose.runtime.tooling.ComposeStackTraceFrame;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Builds the composition trace attached to an error thrown by an op: the writer's frames at the
 * op's group, followed by the error context's frames, the first of which takes the group offset
 * the writer reached.
 */
public final class OpErrorTrace implements Function0<List<ComposeStackTraceFrame>> {
    private final Anchor anchor;
    private final SlotWriter slots;
    private final OperationErrorContext context;

    public OpErrorTrace(Anchor anchor, SlotWriter slots, OperationErrorContext context) {
        this.anchor = anchor;
        this.slots = slots;
        this.context = context;
    }

    @Override
    public List<ComposeStackTraceFrame> invoke() {
        // Frames of the group at anchor, or of the current group when anchor is null.
        if (anchor != null) {
            slots.seek(anchor);
        }
        List<ComposeStackTraceFrame> own = ComposeStackTraceBuilderKt.buildTrace(slots, null, slots.getCurrentGroup(), null);
        Integer offset = own.isEmpty() ? null : own.get(own.size() - 1).getGroupOffset();
        List<ComposeStackTraceFrame> outer = context.buildStackTrace(offset);
        List<ComposeStackTraceFrame> result = new ArrayList<>(own);
        if (offset == null || outer.isEmpty()) {
            result.addAll(outer);
        } else {
            result.add(new ComposeStackTraceFrame(outer.get(0).getSourceInfo(), offset));
            result.addAll(outer.subList(1, outer.size()));
        }
        return result;
    }
}
