package unnamed;

import kotlin.coroutines.Continuation;

/** A suspend frame whose resume step is named s: ContinuationImpl's invokeSuspend forwards to it. */
public abstract class hu extends ContinuationBase {
    public hu(Continuation<Object> completion) {
        super(completion);
    }

    public abstract Object s(Object result);

    @Override
    protected final Object invokeSuspend(Object result) {
        return s(result);
    }
}
