/*
 * One-argument function object that asks a FocusRequestTarget to request focus for a fixed index
 * and stores the Boolean result in a shared Ref, where the caller can read it after the call.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class FlowStateSetter extends Lambda<Object> implements Function1<Object, Object> {
    public final Ref.ObjectRef<Boolean> target;
    public final int index;

    public FlowStateSetter(Ref.ObjectRef<Boolean> target, int index) {
        super(1);
        this.target = target;
        this.index = index;
    }

    /**
     * The argument is cast to FocusRequestTarget, so a scope of any other type throws
     * ClassCastException before target is written.
     */
    @Override
    public final Object invoke(Object scope) {
        // Writes the result into target.element and also returns it.
        Boolean result = ((FocusRequestTarget) scope).requestFocus(this.index);
        this.target.element = result;
        return result;
    }
}
