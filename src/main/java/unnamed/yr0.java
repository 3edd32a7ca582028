package unnamed;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.NodeChain;

/**
 * A layout node as the ancestor walk reads it: its modifier node chain (J) and its parent (t()).
 * ui keeps LayoutNode and NodeChain Kotlin-internal, so Kotlin code reaches them through here.
 */
public final class yr0 {
    private final LayoutNode node;
    public final Chain J;

    yr0(LayoutNode node) {
        this.node = node;
        this.J = new Chain(node.getNodes$ui_release());
    }

    /** The parent layout node, or null at the root. */
    public yr0 t() {
        LayoutNode parent = node.getParent$ui_release();
        return parent == null ? null : new yr0(parent);
    }

    /** Ends of the modifier node chain: f is the head (outermost), e the tail (innermost). */
    public static final class Chain {
        public final Modifier.Node f;
        public final Modifier.Node e;

        Chain(NodeChain chain) {
            this.f = chain.getHead$ui_release();
            this.e = chain.getTail$ui_release();
        }
    }
}
