package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FlowStateSetter extends Lambda<Object> implements Function1<Object, Object> {
    public final fk1 target;
    public final int index;

    public FlowStateSetter(fk1 target, int index) {
        super(1);
        this.target = target;
        this.index = index;
    }

    @Override
    public final Object invoke(Object scope) {
        // Writes the result into target.f and also returns it.
        Boolean result = ((FocusRequestTarget) scope).requestFocus(this.index);
        this.target.f = result;
        return result;
    }
}
