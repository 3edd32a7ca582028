package unnamed;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The one submit of PairingScreen, reached from the code field's Done (kind 0), Retry (1), the Pair
 * button (2) and the name field's Done (3). The keyboard actions take the button's guard, so they
 * can't pair while the button is disabled or readings still wait to upload.
 */
public final class PairAction implements Function0<Unit> {
    public final byte kind;
    public final boolean enabled;
    /** The phone's name as typed. */
    public final String name;
    public final PendingReadings readings;
    public final Function1<String, Unit> submit;
    /** Status of the name field; a blank name fails there instead of pairing. */
    public final MutableState<Status> status;
    public final MutableState<String> code;

    public PairAction(boolean enabled, String name, PendingReadings readings, Function1<String, Unit> submit, MutableState<Status> status, MutableState<String> code, byte kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.name = name;
        this.readings = readings;
        this.submit = submit;
        this.status = status;
        this.code = code;
    }

    @Override
    public Unit invoke() {
        if (!enabled || readings instanceof PendingUploads) {
            return Unit.INSTANCE;
        }
        if (name.trim().isEmpty()) {
            status.setValue(new StatusFailure("Enter a name for this phone"));
            return Unit.INSTANCE;
        }
        status.setValue(StatusOk.INSTANCE);
        submit.invoke(code.getValue().trim());
        return Unit.INSTANCE;
    }
}
