/*
 * Immutable pair of a Density and a packed constraints value, compared and hashed by both parts;
 * toString labels it BoxWithConstraintsScopeImpl.
 */
package unnamed;

import androidx.compose.ui.unit.Density;

public final class DensityConstraints {
    public final Density density;
    public final long constraints;

    @Override
    public boolean equals(Object identPart) {
        // The same reference is equal at once; otherwise the type must match and both density and
        // constraints must compare equal.
        if (identPart != this) {
            if (!(identPart instanceof DensityConstraints)) {
                return false;
            }
            DensityConstraints boxWithConstraintsScopeImpl = (DensityConstraints) identPart;
            if (!Checks.areEqual(density, boxWithConstraintsScopeImpl.density)
                    || !PackedConstraints.areEqual(constraints, boxWithConstraintsScopeImpl.constraints)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Adds 31 times the density hash to the constraints hash, so equal objects hash alike.
        return Long.hashCode(constraints) + (density.hashCode() * 31);
    }

    @Override
    public String toString() {
        return "BoxWithConstraintsScopeImpl(density=" + density + ", constraints=" + PackedConstraints.describe(constraints) + ")";
    }

    public DensityConstraints(Density density, long constraints) {
        this.density = density;
        this.constraints = constraints;
    }
}
