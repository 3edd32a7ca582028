package unnamed;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** onValueChange of PairingScreen's text fields (kind 2: the code, kind 3: the name): stores the typed text. */
public final class StateSetter implements Function1<String, Unit> {
    public final byte kind;
    public final MutableState<String> state;

    public StateSetter(MutableState<String> state, byte kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public Unit invoke(String value) {
        state.setValue(value);
        return Unit.INSTANCE;
    }
}
