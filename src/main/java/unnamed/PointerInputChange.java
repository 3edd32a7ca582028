/*
 * Immutable record of one pointer's current and previous state, holding time, position, pressed
 * flag and pressure, plus scroll, scale and pan values. Only the consumption flags, history list,
 * history index and parent link can change. When a parent is set, consume and isConsumed forward
 * along the parent chain, so every linked change shares the root's consumption state. toString
 * reports that shared state rather than this object's own flags.
 */
package unnamed;

import java.util.ArrayList;

public final class PointerInputChange {
    public final long id;
    public final long uptimeMillis;
    /**
     * Position values are longs and are printed through OffsetFormat, as are previousPosition,
     * scrollDelta and panOffset.
     */
    public final long position;
    public final boolean pressed;
    public final float pressure;
    public final long previousUptimeMillis;
    public final long previousPosition;
    public final boolean previousPressed;
    public final int type;
    public final long scrollDelta;
    public final float scaleFactor;
    public final long panOffset;
    /**
     * Stays null unless the history-taking constructor set it; toString then prints "null".
     */
    public ArrayList historical;
    public long historicalIndex;
    /**
     * When non-null, this change's own consumed flags are no longer read or written by consume and
     * isConsumed.
     */
    public PointerInputChange parent;
    public boolean consumed;
    public boolean consumedNow;

    public PointerInputChange(long id, long uptimeMillis, long position, boolean pressed, float pressure, long previousUptimeMillis, long previousPosition, boolean previousPressed, boolean consumed, int type, long scrollDelta, float scaleFactor, long panOffset) {
        this.id = id;
        this.uptimeMillis = uptimeMillis;
        this.position = position;
        this.pressed = pressed;
        this.pressure = pressure;
        this.previousUptimeMillis = previousUptimeMillis;
        this.previousPosition = previousPosition;
        this.previousPressed = previousPressed;
        this.type = type;
        this.scrollDelta = scrollDelta;
        this.scaleFactor = scaleFactor;
        this.panOffset = panOffset;
        this.historicalIndex = 0L;
        this.consumed = consumed;
        // Both flags start from the same argument, so a change built as consumed reports
        // isConsumed true at once.
        this.consumedNow = consumed;
    }

    public PointerInputChange(long id, long uptimeMillis, long position, boolean pressed, float pressure, long previousUptimeMillis, long previousPosition, boolean previousPressed, int type, ArrayList historical, long scrollDelta, float scaleFactor, long panOffset, long historicalIndex) {
        // Chains to the primary constructor with consumed false, so a change built with history
        // always starts unconsumed.
        this(id, uptimeMillis, position, pressed, pressure, previousUptimeMillis, previousPosition, previousPressed, false, type, scrollDelta, scaleFactor, panOffset);
        this.historical = historical;
        this.historicalIndex = historicalIndex;
    }

    /**
     * Recurses up to the root of the parent chain and sets only the root's flags. For example,
     * after child.consume() with a parent set, child.consumed stays false but parent.consumed
     * becomes true.
     */
    public final void consume() {
        PointerInputChange parent = this.parent;
        if (parent == null) {
            this.consumed = true;
            this.consumedNow = true;
        } else {
            if (parent != null) {
                parent.consume();
            }
        }
    }

    public final boolean isConsumed() {
        PointerInputChange parent = this.parent;
        // Walks the same chain as consume, so the child in that example reports true. A root
        // reports true if either flag is set.
        return parent != null ? parent.isConsumed() : this.consumed || this.consumedNow;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PointerInputChange(id=");
        sb.append((Object) PointerIdFormat.format(this.id));
        sb.append(", uptimeMillis=");
        sb.append(this.uptimeMillis);
        sb.append(", position=");
        sb.append((Object) OffsetFormat.format(this.position));
        sb.append(", pressed=");
        sb.append(this.pressed);
        sb.append(", pressure=");
        sb.append(this.pressure);
        sb.append(", previousUptimeMillis=");
        sb.append(this.previousUptimeMillis);
        sb.append(", previousPosition=");
        sb.append((Object) OffsetFormat.format(this.previousPosition));
        sb.append(", previousPressed=");
        sb.append(this.previousPressed);
        sb.append(", isConsumed=");
        // Uses isConsumed rather than the raw fields, so a linked change prints its root's state.
        sb.append(isConsumed());
        sb.append(", type=");
        sb.append((Object) PointerTypeFormat.name(this.type));
        sb.append(", historical=");
        Object historical = this.historical;
        if (historical == null) {
            historical = "null";
        }
        sb.append(historical);
        sb.append(", scrollDelta=");
        sb.append((Object) OffsetFormat.format(this.scrollDelta));
        sb.append(", scaleFactor=");
        sb.append(this.scaleFactor);
        sb.append(", panOffset=");
        sb.append((Object) OffsetFormat.format(this.panOffset));
        sb.append(')');
        return sb.toString();
    }
}
