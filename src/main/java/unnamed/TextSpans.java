package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class TextSpans {
    public static final db EMPTY = new db("");

    /**
     * Returns null for an empty range or for text without spans. A whole-text slice with no filter
     * returns the text's own list, not a copy.
     */
    public static final List sliceSpans(db text, int start, int end, n7 filter) {
        if (start != end) {
            List spans = text.f;
            if (spans != null) {
                if (start == 0 && end >= text.g.length()) {
                    if (filter == null) return spans;
                    ArrayList result = new ArrayList(spans.size());
                    for (int i = 0; i < spans.size(); i++) {
                        cb range = (cb) spans.get(i);
                        if ((Boolean) filter.k(range.a)) {
                            result.add(range);
                        }
                    }
                    return result;
                }
                ArrayList result = new ArrayList(spans.size());
                for (int i = 0; i < spans.size(); i++) {
                    cb range = (cb) spans.get(i);
                    if (filter != null ? ((Boolean) filter.k(range.a)).booleanValue() : true) {
                        int rangeStart = range.b;
                        int rangeEnd = range.c;
                        if (overlaps(start, end, rangeStart, rangeEnd)) {
                            String tag = range.d;
                            za span = (za) range.a;
                            // Span bounds are made relative to start, so the returned ranges index
                            // into the slice.
                            int relStart = z41.d(range.b, start, end) - start;
                            int relEnd = z41.d(rangeEnd, start, end) - start;
                            result.add(new cb(relStart, relEnd, span, tag));
                        }
                    }
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Ranges match when they intersect, or when either is empty and both begin at the same index.
     * For example, (3,3) with (3,7) matches, but (3,5) with (5,7) does not.
     */
    public static final boolean overlaps(int selStart, int selEnd, int spanStart, int spanEnd) {
        return (selStart < spanEnd & spanStart < selEnd)
                | ((selStart == selEnd) | (spanStart == spanEnd)) & selStart == spanStart;
    }
}
