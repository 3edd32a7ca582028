package unnamed;

/** One candidate of a MeasureSwitch: answers for the target, or null when it does not apply. */
public interface SwitchEntry {
    Object select(LayoutTarget target, boolean flag, float fraction);
}
