package unnamed;

import java.util.List;

/**
 * A text with annotation ranges, as TextSpans slices it: g is the text, f its ranges (cb items),
 * null when it has none. ui-text's AnnotatedString keeps that list internal.
 */
public final class db {
    public final String g;
    public final List f;

    public db(String text) {
        this(text, null);
    }

    public db(String text, List ranges) {
        this.g = text;
        this.f = ranges;
    }
}
