/*
 * Binds a Function1 to a Compose Modifier node: createNode builds a NodeImpl from the function,
 * and bindNode gives an existing NodeImpl the current function and calls update on it.
 */
package unnamed;

import androidx.compose.ui.Modifier.Node;

import kotlin.jvm.functions.Function1;

public final class NodeBinding extends BindingBase {
    public final Function1 source;

    public NodeBinding(Function1 source) {
        this.source = source;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NodeBinding)) return false;
        Function1 otherSource = ((NodeBinding) other).source;
        // Compares by reference, so two bindings that hold separately created functions are
        // unequal even if the functions behave the same; hashCode follows the same function
        // object.
        return this.source == otherSource;
    }

    @Override
    public final Node createNode() {
        return new NodeImpl(this.source);
    }

    @Override
    public final void bindNode(Node node) {
        // The cast accepts only nodes of the NodeImpl type that createNode builds.
        NodeImpl nodeImpl = (NodeImpl) node;
        nodeImpl.source = this.source;
        nodeImpl.update();
    }

    @Override
    public final int hashCode() {
        return this.source.hashCode();
    }
}
