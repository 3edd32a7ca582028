/*
 * Builds a fixed set of window parameters from three choices: focusability, a SecureFlagPolicy and
 * clipping. Value equality and hashing cover all six stored fields. The three boolean fields and
 * pointerType are constants, so two instances differ only in flags and isInherit. For example,
 * focusable false, SecureOn and clipping off give 262152 | 8192 | 512 = 270856.
 */
package unnamed;

import androidx.compose.ui.window.SecureFlagPolicy;

public final class SecureWindowFlags {
    public final int flags;
    public final boolean isInherit;
    public final boolean isEnabled;
    public final boolean isVisible;
    public final boolean isFocusable;
    public final short pointerType;

    public SecureWindowFlags(boolean focusable, SecureFlagPolicy secureMode, boolean clippingEnabled) {
        // watch outside touches; not focusable unless requested
        int i = focusable ? 262144 : 262152;
        // FLAG_SECURE
        i = secureMode == SecureFlagPolicy.SecureOn ? i | 8192 : i;
        // Inherit only records the policy here and adds no bit to flags; SecureOff adds no bit
        // either.
        boolean inherit = secureMode == SecureFlagPolicy.Inherit;
        if (!clippingEnabled) {
            // FLAG_LAYOUT_NO_LIMITS
            i |= 512;
        }
        this.flags = i;
        this.isInherit = inherit;
        this.isEnabled = true;
        this.isVisible = true;
        this.isFocusable = true;
        this.pointerType = 1002;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SecureWindowFlags)) {
            return false;
        }
        SecureWindowFlags secureWindowFlags = (SecureWindowFlags) obj;
        if (this.flags == secureWindowFlags.flags && this.isInherit == secureWindowFlags.isInherit && this.isEnabled == secureWindowFlags.isEnabled && this.isVisible == secureWindowFlags.isVisible && this.isFocusable == secureWindowFlags.isFocusable && this.pointerType == secureWindowFlags.pointerType) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds each field in with multiplier 31 through MathUtils.hash, including a constant
        // false after isFocusable. It then adds pointerType and multiplies by 31, so instances
        // that are equal under equals hash alike.
        return (MathUtils.hash(MathUtils.hash(MathUtils.hash(MathUtils.hash(MathUtils.hash(this.flags * 31, 31, this.isInherit), 31, this.isEnabled), 31, this.isVisible), 31, this.isFocusable), 31, false) + this.pointerType) * 31;
    }
}
