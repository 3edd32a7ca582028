/*
 * Immutable value holding the start velocity, travel distance and duration of a fling, with
 * value-based equality, hashing and text form.
 */
package unnamed;

public final class FlingInfo {
    public final float initialVelocity;
    public final float distance;
    public final long duration;

    public FlingInfo(float initialVelocity, float distance, long duration) {
        this.initialVelocity = initialVelocity;
        this.distance = distance;
        this.duration = duration;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FlingInfo)) return false;
        FlingInfo other = (FlingInfo) obj;
        // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f, unlike ==.
        return Float.compare(this.initialVelocity, other.initialVelocity) == 0
                && Float.compare(this.distance, other.distance) == 0
                && this.duration == other.duration;
    }

    @Override
    public final int hashCode() {
        // The hash starts from the velocity, folds in the distance through MathUtils.mixFloatHash,
        // then adds the duration's hash, so all three fields used by equals feed it.
        int result = Float.hashCode(this.initialVelocity);
        result = MathUtils.mixFloatHash(this.distance, result * 31, 31);
        return Long.hashCode(this.duration) + result;
    }

    @Override
    public final String toString() {
        return "FlingInfo(initialVelocity=" + this.initialVelocity + ", distance=" + this.distance + ", duration=" + this.duration + ')';
    }
}
