/*
 * Turns one FontVariation setting into a quoted axis name followed by its value. Its shape fits
 * the format argument of FontSettings.build.
 */
package unnamed;

import androidx.compose.ui.text.font.FontVariation;
import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function1;

/** Formats one variation axis as Paint expects it, e.g. 'wdth' 75.0. */
public final class FontCacheCallback implements Function1<Object, CharSequence> {
    private final Density density;

    public FontCacheCallback(Density density, byte kind) {
        this.density = density;
    }

    @Override
    public CharSequence invoke(Object setting) {
        // Any item that is not a FontVariation.Setting throws ClassCastException here.
        FontVariation.Setting axis = (FontVariation.Setting) setting;
        return "'" + axis.getAxisName() + "' " + axis.toVariationValue(density);
    }
}
