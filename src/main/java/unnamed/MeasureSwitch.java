package unnamed;

import kotlin.Unit;

public final class MeasureSwitch {
    private MeasureSwitch() {
    }

    /** The first entry that applies wins, so entries are ordered by priority; none gives Unit. */
    public static Object select(LayoutTarget target, boolean flag, SwitchEntry[] entries, float fraction) {
        for (SwitchEntry entry : entries) {
            Object result = entry.select(target, flag, fraction);
            if (result != null) return result;
        }
        return Unit.INSTANCE;
    }
}
