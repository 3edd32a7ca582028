/*
 * Change detector that keeps the last x, y and packed integer position and reports whether a new
 * update differs from them.
 */
package unnamed;

public final class ScrollOffsetState {
    public long lastX;
    public long lastY;

    public final OffsetHolder offsetHolder;
    public long lastPacked;

    public ScrollOffsetState() {
        this.offsetHolder = new OffsetHolder();
        this.lastX = 0L;
        this.lastY = 0L;
    }

    public final boolean update(long y, long x, float[] newMatrix, int curX, int curY) {
        boolean matrixChanged = false;
        // No check returns early, so every stored value is refreshed even after an earlier one has
        // already changed.
        if (!PackedFloats.areEqual(x, this.lastX)) {
            this.lastX = x;
            matrixChanged = true;
        }
        if (!PackedFloats.areEqual(y, this.lastY)) {
            this.lastY = y;
            matrixChanged = true;
        }
        // A non-null matrix always counts as a change, but it is not stored.
        if (newMatrix != null) {
            matrixChanged = true;
        }
        // Both coordinates packed into one long: x in the high half, y in the low half.
        long currentPacked = ((long) curX << 32) | (curY & 0xffffffffL);
        // The mask stops a negative curY from sign-extending into x: curX 1 and curY -1 pack to
        // 0x00000001FFFFFFFF. lastPacked starts at 0, so a first position of (0, 0) is not a
        // change.
        if (currentPacked != this.lastPacked) {
            this.lastPacked = currentPacked;
            matrixChanged = true;
        }
        return matrixChanged;
    }
}
