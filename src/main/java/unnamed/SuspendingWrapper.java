package unnamed;

import kotlin.coroutines.Continuation;

public final class SuspendingWrapper extends hu {
    public final a90 owner;
    public int label;
    public Object result;
    public s80 state;
    public int tempA;
    public int tempB;
    public long tempC;
    public Throwable error;

    public SuspendingWrapper(a90 owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object s(Object result) {
        this.result = result;
        // Stores the resumed value and sets the sign bit of label, keeping its low bits, then
        // re-enters owner.a with this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.a(null, this);
    }
}
