/*
 * Resumption frame for SuspendOwner.continueWith: invokeSuspend stores the resumed value, sets the
 * top bit of state, and calls continueWith again with 0L, null and this frame.
 */
package unnamed;

public final class SuspendStateMachine extends ContinuationBase {
    public final SuspendOwner owner;
    public Object result;
    public int state;

    public SuspendStateMachine(SuspendOwner owner, ContinuationBase continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        state |= 0x80000000;
        return owner.continueWith(0L, null, this);
    }
}
