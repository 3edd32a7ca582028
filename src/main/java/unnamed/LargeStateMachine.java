/*
 * Frame for a suspending routine run by LargeStateHelper.process: its fields keep values across
 * suspension, and invokeSuspend resumes process with this frame as its only non-null argument.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class LargeStateMachine extends ContinuationBase {
    public LayoutState stateK;
    public int labelState;
    public Object input;
    public Object stateA;
    public Object stateB;
    public ScopeHolder stateC;
    public Object stateD;
    public Object stateE;
    public Object stateF;
    public Object stateG;
    public Object stateH;
    public Object stateI;
    public Measurements stateJ;
    public PointerInputChange stateL;
    public boolean flag;
    public float ratio;

    public LargeStateMachine(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object input) {
        this.input = input;
        // Sets the top bit of labelState before re-entering process, which reads its inputs from
        // this frame.
        labelState |= 0x80000000;
        return LargeStateHelper.process(null, null, null, null, null, null, null, this);
    }
}
