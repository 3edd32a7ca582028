/*
 * Two-argument function that casts its first argument to LayoutTarget and its second to a Number.
 * It then passes them to MeasureSwitch.select together with the stored SwitchEntry array and the
 * fraction as a float. The mode byte fixed at construction chooses the boolean flag given to
 * select.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class BoolSwitchFunction extends Lambda implements Function2 {
    public final SwitchEntry[] functions;
    public final byte mode;

    public BoolSwitchFunction(SwitchEntry[] functions, byte mode) {
        // Arity 2 matches the Function2 contract that invoke implements.
        super(2);
        this.mode = mode;
        this.functions = functions;
    }

    @Override
    public final Object invoke(Object target, Object fraction) {
        // mode 0 selects with the flag set, any other mode without it
        switch (this.mode) {
            case 0:
                // A target that is not a LayoutTarget, or a fraction that is not a Number, fails
                // with ClassCastException before select runs.
                return MeasureSwitch.select((LayoutTarget) target, true, this.functions, ((Number) fraction).floatValue());
            default:
                return MeasureSwitch.select((LayoutTarget) target, false, this.functions, ((Number) fraction).floatValue());
        }
    }
}
