package unnamed;

import kotlin.coroutines.Continuation;

public final class SuspendingWrapper extends ContinuationBase {
    public final SuspendingCall owner;
    public int label;
    public Object result;
    public SuspendedState state;
    public int tempA;
    public int tempB;
    public long tempC;
    public Throwable error;

    public SuspendingWrapper(SuspendingCall owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Stores the resumed value and sets the sign bit of label, keeping its low bits, then
        // re-enters owner.call with this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.call(null, this);
    }
}
