package unnamed;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.DelegatingNode;

/**
 * Links and kind masks of modifier nodes. ui keeps them Kotlin-internal; Java sees them under
 * their module-suffixed names, and the ancestor walk in NestedScrollConnectionNode reads them here.
 */
final class NodeInternals {
    private NodeInternals() {}

    static Modifier.Node parent(Modifier.Node node) {
        return node.getParent$ui_release();
    }

    static Modifier.Node child(Modifier.Node node) {
        return node.getChild$ui_release();
    }

    static int kindSet(Modifier.Node node) {
        return node.getKindSet$ui_release();
    }

    static int aggregateChildKindSet(Modifier.Node node) {
        return node.getAggregateChildKindSet$ui_release();
    }

    static Modifier.Node delegate(DelegatingNode node) {
        return node.getDelegate$ui_release();
    }
}
