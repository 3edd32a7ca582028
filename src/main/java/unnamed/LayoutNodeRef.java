package unnamed;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.NodeChain;

/**
 * A layout node as the ancestor walk reads it: its modifier node chain (nodes) and its parent
 * (parent()). ui keeps LayoutNode and NodeChain Kotlin-internal, so Kotlin code reaches them
 * through here.
 */
public final class LayoutNodeRef {
    private final LayoutNode node;
    public final Chain nodes;

    LayoutNodeRef(LayoutNode node) {
        this.node = node;
        this.nodes = new Chain(node.getNodes$ui_release());
    }

    /** The parent layout node, or null at the root. */
    public LayoutNodeRef parent() {
        LayoutNode parent = node.getParent$ui_release();
        return parent == null ? null : new LayoutNodeRef(parent);
    }

    /** Ends of the modifier node chain: head is the outermost node, tail the innermost. */
    public static final class Chain {
        public final Modifier.Node head;
        public final Modifier.Node tail;

        Chain(NodeChain chain) {
            this.head = chain.getHead$ui_release();
            this.tail = chain.getTail$ui_release();
        }
    }
}
