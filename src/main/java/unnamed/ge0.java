package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.CompositionLocalMap;
import kotlin.jvm.functions.Function0;

/**
 * The composer under the short names PairingScreen calls. It only forwards to the real
 * {@link Composer}; composables are handed {@link #composer} itself. {@link #S} and {@link #T} are
 * read as fields, so they are refreshed by the calls that come just before those reads.
 */
public final class ge0 {
    public final Composer composer;
    /** Composer.getInserting(), as of the last {@link #Y()}. */
    public boolean S;
    /** Composer.getCompositeKeyHashCode(), as of the last {@link #O(int, boolean)}. */
    public long T;

    public ge0(Composer composer) {
        this.composer = composer;
    }

    public boolean f(Object value) {
        return composer.changed(value);
    }

    public boolean g(boolean value) {
        return composer.changed(value);
    }

    public boolean h(Object value) {
        return composer.changedInstance(value);
    }

    /** shouldExecute with its two arguments in the other order. */
    public boolean O(int flags, boolean parametersChanged) {
        T = composer.getCompositeKeyHashCode();
        return composer.shouldExecute(parametersChanged, flags);
    }

    public void R() {
        composer.skipToGroupEnd();
    }

    public void W(int key) {
        composer.startReplaceGroup(key);
    }

    /** Ends a node when true, a replace group when false. */
    public void p(boolean node) {
        if (node) {
            composer.endNode();
        } else {
            composer.endReplaceGroup();
        }
    }

    public CompositionLocalMap l() {
        return composer.getCurrentCompositionLocalMap();
    }

    public void Y() {
        composer.startReusableNode();
        S = composer.getInserting();
    }

    public <T> void k(Function0<? extends T> factory) {
        composer.createNode(factory);
    }

    public void i0() {
        composer.useNode();
    }

    public <T> T j(CompositionLocal<T> local) {
        return composer.consume(local);
    }

    public Object L() {
        return composer.rememberedValue();
    }

    public void f0(Object value) {
        composer.updateRememberedValue(value);
    }
}
