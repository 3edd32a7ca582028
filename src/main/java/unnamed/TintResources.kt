package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

// Helpers behind TintHelper's tint tables (kind 0), over core's public resource and colour API.

object ResourceColors {
    fun getStateList(context: Context, resId: Int): ColorStateList? = ContextCompat.getColorStateList(context, resId)
}

/** Colours of theme attributes, and the state sets the tint lists are built from. */
object ThemeColors {
    @JvmField val DISABLED_STATE = intArrayOf(-android.R.attr.state_enabled)
    @JvmField val CHECKED_STATE = intArrayOf(android.R.attr.state_checked)
    @JvmField val PRESSED_STATE = intArrayOf(android.R.attr.state_pressed)
    @JvmField val FOCUSED_STATE = intArrayOf(android.R.attr.state_focused)
    @JvmField val EMPTY_STATE = IntArray(0)

    fun getColorStateList(context: Context, attr: Int): ColorStateList? {
        val a = context.obtainStyledAttributes(null, intArrayOf(attr))
        try {
            return a.getColorStateList(0)
        } finally {
            a.recycle()
        }
    }

    fun getColor(context: Context, attr: Int): Int {
        val a = context.obtainStyledAttributes(null, intArrayOf(attr))
        try {
            return a.getColor(0, 0)
        } finally {
            a.recycle()
        }
    }

    /** A stateful list's own disabled colour; otherwise the colour faded by the theme's disabledAlpha. */
    fun getDisabledColor(context: Context, attr: Int): Int {
        val csl = getColorStateList(context, attr)
        if (csl != null && csl.isStateful) return csl.getColorForState(DISABLED_STATE, csl.defaultColor)
        val value = TypedValue()
        context.theme.resolveAttribute(android.R.attr.disabledAlpha, value, true)
        val color = getColor(context, attr)
        return ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * value.float))
    }
}

object ColorBlend {
    /** [foreground] drawn over [background]. */
    fun composite(foreground: Int, background: Int): Int = ColorUtils.compositeColors(foreground, background)
}

class DrawableManager {
    fun getDrawable(context: Context, resId: Int): Drawable = checkNotNull(ContextCompat.getDrawable(context, resId))

    companion object {
        fun getPorterDuffColorFilter(color: Int, mode: PorterDuff.Mode): PorterDuffColorFilter =
            PorterDuffColorFilter(color, mode)
    }
}

object TintDefaults {
    /** Tint replaces the drawable's colour but keeps its alpha. */
    @JvmField val MODE = PorterDuff.Mode.SRC_IN
}
