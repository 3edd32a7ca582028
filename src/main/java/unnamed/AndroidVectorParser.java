/*
 * Reads attributes from a vector-drawable XML element through a TypedArray, first asking the
 * wrapped XmlPullParser whether the element declares the attribute at all. Both readers fall back
 * to a default when the attribute is absent. On every call they OR the TypedArray's
 * changing-configuration bits into config, so after a parse config holds the union of the bits
 * from all arrays read. Callers must keep xmlParser on the element whose TypedArray they pass,
 * because hasAttribute looks at the parser's current element. The PathParser is created once per
 * instance and is left out of equals and hashCode.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Shader;
import android.util.Log;
import android.util.TypedValue;

import androidx.compose.ui.graphics.vector.PathParser;
import androidx.core.content.res.ComplexColorCompat;
import androidx.core.content.res.TypedArrayUtils;

import kotlin.jvm.internal.Intrinsics;

import org.xmlpull.v1.XmlPullParser;

/**
 * config collects the changing-configuration bits of every TypedArray read through this parser.
 * pathParser is not part of equality.
 */
public final class AndroidVectorParser {
    public final PathParser pathParser;
    public int config;
    public final XmlPullParser xmlParser;

    public AndroidVectorParser(XmlResourceParser parser) {
        this.xmlParser = parser;
        this.config = 0;
        this.pathParser = new PathParser();
    }

    /**
     * Returns a ComplexColorCompat for attrId in one of three ways: a colour literal goes to
     * getNamedComplexColor, any other value is inflated as a resource, and an absent attribute or
     * a failed inflation ends in the colour-0 fallback below.
     */
    public final ComplexColorCompat getComplexColor(TypedArray typedArray, Resources.Theme theme, String attrName, int attrId) {
        ComplexColorCompat complexColor = null;
        // Read only when the element declares attrName. Otherwise the fallback below is
        // used.
        if (TypedArrayUtils.hasAttribute(this.xmlParser, attrName)) {
            TypedValue typedValue = new TypedValue();
            typedArray.getValue(attrId, typedValue);
            // TypedValue types 28 to 31 are the colour-integer types (TYPE_FIRST_COLOR_INT through
            // TYPE_LAST_COLOR_INT), so data already holds the colour value.
            if (typedValue.type >= 28 && typedValue.type <= 31) {
                complexColor = TypedArrayUtils.getNamedComplexColor(typedArray, this.xmlParser, theme, attrName, attrId, typedValue.data);
            } else {
                // Any other type is treated as a resource reference, such as a color state list
                // file. If the id does not resolve or inflation throws, the error is logged and
                // complexColor stays null, so the fallback is used.
                Resources resources = typedArray.getResources();
                int resourceId = typedArray.getResourceId(attrId, 0);
                try {
                    complexColor = ComplexColorCompat.inflate(resources, resourceId, theme);
                } catch (Exception e) {
                    Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e);
                }
            }
        }
        if (complexColor == null) {
            // No attribute has an empty name, so this is ComplexColorCompat's plain colour 0 (its
            // own factory for that is package-private).
            complexColor = TypedArrayUtils.getNamedComplexColor(typedArray, this.xmlParser, theme, "", attrId, 0);
        }
        // Config is merged even when the attribute was absent, because the TypedArray was still
        // obtained for this element.
        this.addConfig(typedArray.getChangingConfigurations());
        return complexColor;
    }

    /**
     * Returns defaultValue when the element lacks attrName. For example, a missing attribute with
     * default 1f yields 1f without reading the array.
     */
    public final float getFloat(TypedArray typedArray, String attrName, int attrIndex, float defaultValue) {
        float value;
        if (TypedArrayUtils.hasAttribute(this.xmlParser, attrName)) {
            value = typedArray.getFloat(attrIndex, defaultValue);
        } else {
            value = defaultValue;
        }
        this.addConfig(typedArray.getChangingConfigurations());
        return value;
    }

    public final void addConfig(int configBits) {
        // Bits are only added here and nothing in this class resets config, so it only accumulates
        // across reads.
        this.config = configBits | this.config;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AndroidVectorParser)) {
            return false;
        }
        AndroidVectorParser otherParser = (AndroidVectorParser) other;
        // Two wrappers over the same parser are unequal once their accumulated config bits differ.
        return Intrinsics.areEqual(this.xmlParser, otherParser.xmlParser)
                && this.config == otherParser.config;
    }

    @Override
    public final int hashCode() {
        int result = this.xmlParser.hashCode();
        // The hash is 31 * parser hash + config, built from the same two fields as equals so that
        // equal instances hash alike.
        return Integer.hashCode(this.config) + (result * 31);
    }

    @Override
    public final String toString() {
        return "AndroidVectorParser(xmlParser=" + this.xmlParser + ", config=" + this.config + ')';
    }
}
