package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Re-entered by SuspendStateMachine once the awaited value is there. Only this resumed half of
 * the call is known: the frame (sign bit set in state) carries the value in result, which becomes
 * the result; a failure is rethrown. Any other entry has nothing to resume and fails.
 */
public class SuspendOwner {
    public Object continueWith(long key, Object value, Continuation<Object> completion) {
        if (completion instanceof SuspendStateMachine) {
            SuspendStateMachine frame = (SuspendStateMachine) completion;
            if ((frame.state & Integer.MIN_VALUE) != 0) {
                frame.state -= Integer.MIN_VALUE;
                ResultKt.throwOnFailure(frame.result);
                return frame.result;
            }
        }
        throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
    }
}
