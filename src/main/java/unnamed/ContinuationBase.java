package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Base of the hand-kept suspend frames: Kotlin's ContinuationImpl, so a frame resumes through
 * invokeSuspend and hands its result on to completion like a compiler-made one.
 */
public abstract class ContinuationBase extends ContinuationImpl {
    public ContinuationBase(Continuation<Object> completion) {
        super(completion);
    }
}
