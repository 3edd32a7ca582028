package unnamed;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/** The Pair button's content (kind 4): a spinner while pairing runs, else the label. */
public final class PairButtonContent implements Function3<RowScope, Composer, Integer, Unit> {
    public final byte kind;
    public final Pairing result;

    public PairButtonContent(Pairing result, byte kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public Unit invoke(RowScope scope, Composer composer, Integer changed) {
        // The row scope never changes what is drawn; a new result arrives through the lambda's
        // update, which forces this scope.
        if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
            PairingFields.pairButtonLabel(result.isLoading(), composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
