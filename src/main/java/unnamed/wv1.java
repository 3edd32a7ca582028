package unnamed;

import androidx.compose.runtime.SlotWriter;
import androidx.compose.runtime.tooling.ComposeStackTraceBuilderKt;
import androidx.compose.runtime.tooling.ComposeStackTraceFrame;

import java.util.List;

/**
 * The slot writer the ops edit. The runtime's SlotWriter is Kotlin-internal; its members are
 * reached from Java under the names the ops call.
 */
public final class wv1 {
    public final SlotWriter writer;

    public wv1(SlotWriter writer) {
        this.writer = writer;
    }

    /** Starts inserting groups at the current position. */
    public void d() {
        writer.beginInsert();
    }

    /** Moves the group at index out of from into this writer, leaving from's groups in place. */
    public void z(tv1 from, int index) {
        writer.moveFrom(from.table, index, false);
    }

    /** Ends the insert d() began. */
    public void j() {
        writer.endInsert();
    }

    /** Composition frames of the group at anchor, or of the current group when anchor is null. */
    List<ComposeStackTraceFrame> trace(ae0 anchor) {
        if (anchor != null) {
            writer.seek(anchor.anchor);
        }
        return ComposeStackTraceBuilderKt.buildTrace(writer, null, writer.getCurrentGroup(), null);
    }
}
