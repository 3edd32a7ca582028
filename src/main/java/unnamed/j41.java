package unnamed;

import androidx.core.content.res.TypedArrayUtils;

import org.xmlpull.v1.XmlPullParser;

/** core's attribute check under the name AndroidVectorParser calls. */
public final class j41 {
    private j41() {}

    /** True when the XML element declares android:attrName, so the TypedArray value is the author's. */
    public static boolean p(XmlPullParser parser, String attrName) {
        return TypedArrayUtils.hasAttribute(parser, attrName);
    }
}
