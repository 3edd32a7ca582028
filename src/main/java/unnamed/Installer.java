package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import kotlin.jvm.functions.Function0;

/** Asks for the runtime permissions the jobs need; recomposes through {@link SwitchableTask} kind 0. */
public final class Installer {
    private Installer() {
    }

    /**
     * @param source whether to ask now (a paired phone)
     * @param reader the permissions still missing
     * @param writer takes the grant results
     * @param host runs the request once per value of source
     */
    public static void install(Function0<Boolean> source, Reader reader, Writer writer, TaskHost host, Composer composer, int changed) {
        Composer c = composer.startRestartGroup(1180310842);
        if (c.shouldExecute(true, changed & 1)) {
            MainScreen.askPermissions(source, reader, writer, host, c, 0);
        } else {
            c.skipToGroupEnd();
        }
        ScopeUpdateScope scope = c.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new SwitchableTask(source, reader, writer, host, changed));
        }
    }
}
