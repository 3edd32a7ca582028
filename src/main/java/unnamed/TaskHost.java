package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;

/** Runs a screen task while it is shown, again whenever one of its two keys changes. */
public final class TaskHost {
    public final void install(Handle handle, Object key1, Object key2, Composer composer, int changed) {
        Composer c = composer.startRestartGroup(-402556127);
        if (c.shouldExecute(true, changed & 1)) {
            MainScreen.runTask(handle, key1, key2, c, 0);
        } else {
            c.skipToGroupEnd();
        }
        ScopeUpdateScope scope = c.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new SwitchableTask(this, handle, key1, key2, changed));
        }
    }
}
