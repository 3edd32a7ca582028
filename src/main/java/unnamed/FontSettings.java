package unnamed;

import androidx.compose.ui.text.font.FontVariation;
import androidx.compose.ui.unit.Density;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

/** Builds a Paint font-variation-settings string from variation axes. */
public final class FontSettings {
    private FontSettings() {
    }

    /** Joins the formatted axes; a null separator means ", ". defaults is the caller's mask of defaulted arguments. */
    public static String build(List<?> axes, CharSequence separator, Function1<Object, CharSequence> format, int defaults) {
        return CollectionsKt.joinToString(axes, separator == null ? ", " : separator, "", "", -1, "...", format);
    }

    /**
     * With a system font-weight adjustment: a 'wght' axis is shifted by it, and without one a
     * 'wght' axis of 400 shifted by it is added; weights stay within 1..1000.
     */
    public static String adjusted(List<FontVariation.Setting> axes, Density density, int adjustment) {
        StringBuilder out = new StringBuilder();
        boolean hasWeight = false;
        for (FontVariation.Setting axis : axes) {
            float value = axis.toVariationValue(density);
            if ("wght".equals(axis.getAxisName())) {
                hasWeight = true;
                value = RangesKt.coerceIn(value + adjustment, 1f, 1000f);
            }
            if (out.length() > 0) out.append(',');
            out.append('\'').append(axis.getAxisName()).append("' ").append(value);
        }
        if (!hasWeight) {
            if (!axes.isEmpty()) out.append(',');
            out.append("'wght' ").append(RangesKt.coerceIn(400f + adjustment, 1f, 1000f));
        }
        return out.toString();
    }
}
