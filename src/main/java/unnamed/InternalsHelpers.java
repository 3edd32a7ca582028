package unnamed;

import android.text.Layout;

import androidx.compose.runtime.collection.MutableVector;
import androidx.compose.ui.node.DelegatableNode;
import androidx.compose.ui.node.DelegatableNodeKt;

/** Static helpers of the library copies (text lines and the node ancestor walk). */
public final class InternalsHelpers {
    private InternalsHelpers() {}

    /**
     * Line of offset. At a line break the offset is both the end of one line and the start of
     * the next: upstream picks the line that ends there, downstream the one that starts there.
     */
    public static int lineForOffset(Layout layout, int offset, boolean upstream) {
        if (offset <= 0) return 0;
        if (offset >= layout.getText().length()) return layout.getLineCount() - 1;
        int line = layout.getLineForOffset(offset);
        int start = layout.getLineStart(line);
        int end = layout.getLineEnd(line);
        if (start != offset && end != offset) return line;
        if (start == offset) return upstream ? line - 1 : line;
        return upstream ? line : line + 1;
    }

    /** The layout node that holds node; throws if node is not attached to one. */
    public static LayoutNodeRef requireLayoutNode(DelegatableNode node) {
        return new LayoutNodeRef(DelegatableNodeKt.requireLayoutNode(node));
    }

    /** Pops the last pushed item, or null when stack is null or empty. */
    public static <T> T pop(MutableVector<T> stack) {
        return stack == null || stack.isEmpty() ? null : stack.removeAt(stack.getSize() - 1);
    }
}
