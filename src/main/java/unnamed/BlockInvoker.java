/*
 * Function2 adapter that Compose calls with a Composer to render owner's section for context; the
 * second argument is ignored and Unit is returned.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BlockInvoker implements Function2 {
    public final byte kind;
    public final ContentSection owner;
    public final SectionContext context;

    public BlockInvoker(ContentSection owner, SectionContext context, int changed, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // Both branches make the same render call with flags from updateChangedFlags(7), so every
        // kind value gives the same result.
        switch (kind) {
            case 0:
                owner.render(context, composer, RecomposeScopeImplKt.updateChangedFlags(7));
                return Unit.INSTANCE;
            default:
                owner.render(context, composer, RecomposeScopeImplKt.updateChangedFlags(7));
                return Unit.INSTANCE;
        }
    }
}
