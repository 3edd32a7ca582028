package unnamed;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ModifierNodeElement;

/**
 * ui's ModifierNodeElement with its create and update under the names the app's elements
 * override, so Compose creates and updates their nodes.
 */
public abstract class BindingBase extends ModifierNodeElement<Modifier.Node> {
    public abstract Modifier.Node createNode();

    public abstract void bindNode(Modifier.Node node);

    @Override
    public final Modifier.Node create() {
        return createNode();
    }

    @Override
    public final void update(Modifier.Node node) {
        bindNode(node);
    }
}
