/*
 * Renders the main screen as a restartable Compose group, skipping the body when context is
 * unchanged and registering a BlockInvoker so the runtime can redraw this group by itself.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;

/** The main screen of a paired phone; recomposes on its own through {@link BlockInvoker}. */
public final class ContentSection {
    public final void render(SectionContext context, Composer composer, int changed) {
        Composer c = composer.startRestartGroup(-1794651021);
        int dirty = changed;
        // When the caller has not settled context's bits, they are set by comparison: 4 means
        // changed, 2 means unchanged.
        if ((changed & 6) == 0) {
            dirty |= c.changed(context) ? 4 : 2;
        }
        if (c.shouldExecute((dirty & 3) != 2, dirty & 1)) {
            MainScreen.mainState(context, c, dirty & 14);
        } else {
            c.skipToGroupEnd();
        }
        ScopeUpdateScope scope = c.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new BlockInvoker(this, context, changed, (byte) 0));
        }
    }
}
