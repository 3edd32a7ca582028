package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Re-entered by SuspendingWrapper once the awaited value is there. Only this resumed half of
 * the call is known: the frame (sign bit set in label) carries the value in result, which becomes
 * the result; a failure is rethrown. Any other entry has nothing to resume and fails.
 */
public class SuspendingCall {
    public Object call(Object value, Continuation<Object> completion) {
        if (completion instanceof SuspendingWrapper) {
            SuspendingWrapper frame = (SuspendingWrapper) completion;
            if ((frame.label & Integer.MIN_VALUE) != 0) {
                frame.label -= Integer.MIN_VALUE;
                ResultKt.throwOnFailure(frame.result);
                return frame.result;
            }
        }
        throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
    }
}
