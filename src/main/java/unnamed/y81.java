package unnamed;

import androidx.compose.runtime.changelist.OperationErrorContext;
import androidx.compose.runtime.tooling.ComposeStackTraceFrame;

import java.util.List;

/**
 * Where the op buffer runs in the composition, for error traces. The runtime's
 * OperationErrorContext is Kotlin-internal, so it travels through the op buffer in this holder.
 */
public final class y81 {
    public final OperationErrorContext context;

    public y81(OperationErrorContext context) {
        this.context = context;
    }

    /** Frames from the composition down to the group at groupOffset (null when unknown). */
    List<ComposeStackTraceFrame> buildStackTrace(Integer groupOffset) {
        return context.buildStackTrace(groupOffset);
    }
}
