package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Re-entered by LargeStateMachine once the awaited value is there. Only this resumed half of
 * the call is known: the frame (sign bit set in labelState) carries the value in input, which
 * becomes the result; a failure is rethrown. Any other entry has nothing to resume and fails.
 */
public final class LargeStateHelper {
    public static Object process(Object a, Object b, Object c, Object d, Object e, Object f,
            Object g, Continuation<Object> completion) {
        if (completion instanceof LargeStateMachine) {
            LargeStateMachine frame = (LargeStateMachine) completion;
            if ((frame.labelState & Integer.MIN_VALUE) != 0) {
                frame.labelState -= Integer.MIN_VALUE;
                ResultKt.throwOnFailure(frame.input);
                return frame.input;
            }
        }
        throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
    }
}
