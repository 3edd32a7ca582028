/*
 * Continuation that, on resume, stores the result, sets label's sign bit and calls
 * SuspendSource.awaitNext again with itself; COROUTINE_SUSPENDED passes through unchanged, and any
 * other outcome is wrapped in a ResultBox.
 */
package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ResumeContinuation extends ContinuationBase {

    public Object result;
    public int label;
    public final SuspendSource owner;

    public ResumeContinuation(SuspendSource owner, ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object outcome = SuspendSource.awaitNext(this.owner, this);
        return outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? outcome : new ResultBox(outcome);
    }
}
