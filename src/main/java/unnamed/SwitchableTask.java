/*
 * Restartable two-argument Compose content lambda whose kind byte, fixed by the constructor, picks
 * one of two calls. Kind 0 calls Installer.install with a source, a reader and a writer, while
 * kind 1 calls host.install with a handle and two pass-through values. Both paths require the
 * changed argument to be an Integer and otherwise ignore it, using the flags saved at construction
 * instead.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SwitchableTask implements Function2 {
    public final byte kind;
    public final TaskHost host;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int flags;

    /**
     * Sets kind 0: first, second and third hold the source, the reader and the writer.
     */
    public SwitchableTask(Function0 keyStoreSource, Reader reader, Writer writer, TaskHost host, int flags) {
        this.kind = 0;
        this.first = keyStoreSource;
        this.second = reader;
        this.third = writer;
        this.host = host;
        this.flags = flags;
    }

    /**
     * Sets kind 1: first holds the handle, and second and third are passed to host.install
     * untouched.
     */
    public SwitchableTask(TaskHost host, Handle handle, Object second, Object third, int flags) {
        this.kind = 1;
        this.host = host;
        this.first = handle;
        this.second = second;
        this.third = third;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        byte kind = this.kind;
        Unit unit = Unit.INSTANCE;
        int flags = this.flags;
        Object first = this.first;
        switch (kind) {
            case 0:
                Function0 source = (Function0) first;
                Reader reader = (Reader) this.second;
                Writer writer = (Writer) this.third;
                Composer composer = (Composer) composerObject;
                ((Integer) changed).getClass();
                // Bit 0 is set on the saved flags before updateChangedFlags here, whereas the kind
                // 1 branch sets it on the result of updateChangedFlags.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                Installer.install(source, reader, writer, this.host, composer, updateChangedFlags);
                return unit;
            // Any kind other than 0 takes this branch, and only the second constructor sets one.
            default:
                Handle handle = (Handle) first;
                Composer hostComposer = (Composer) composerObject;
                ((Integer) changed).getClass();
                int hostChangedFlags = RecomposeScopeImplKt.updateChangedFlags(flags) | 1;
                this.host.install(handle, this.second, this.third, hostComposer, hostChangedFlags);
                return unit;
        }
    }
}
