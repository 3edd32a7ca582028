/*
 * Negates a remembered Compose boolean on each call; kind is stored alongside the state.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Flips a remembered flag; PairingScreen's checkbox uses it (kind 4). */
public final class StateToggle implements Function0<Unit> {
    public final byte kind;
    public final MutableState<Boolean> state;

    public StateToggle(MutableState<Boolean> state, byte kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public Unit invoke() {
        // Reads, then writes back the opposite; a state holding null fails on unboxing.
        state.setValue(!state.getValue());
        return Unit.INSTANCE;
    }
}
