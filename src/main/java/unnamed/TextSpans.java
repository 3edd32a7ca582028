/*
 * Slices the annotations of an AnnotatedString to a character range, keeping only items that pass
 * the filter when one is given. Each kept span is clipped to the range and its ends are made
 * relative to start.
 */
package unnamed;

import androidx.compose.ui.text.AnnotatedString;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

public abstract class TextSpans {
    public static final AnnotatedString EMPTY = new AnnotatedString("", List.of());

    /**
     * Returns null for an empty range or for a text with no annotations. A range covering the
     * whole text returns the original list, not a copy, when filter is null.
     */
    public static final List sliceSpans(AnnotatedString text, int start, int end, Function1 filter) {
        if (start != end) {
            List spans = text.getAnnotations$ui_text();
            if (spans != null) {
                if (start == 0 && end >= text.getText().length()) {
                    if (filter == null) return spans;
                    ArrayList result = new ArrayList(spans.size());
                    for (int i = 0; i < spans.size(); i++) {
                        AnnotatedString.Range range = (AnnotatedString.Range) spans.get(i);
                        if ((Boolean) filter.invoke(range.getItem())) {
                            result.add(range);
                        }
                    }
                    return result;
                }
                ArrayList result = new ArrayList(spans.size());
                for (int i = 0; i < spans.size(); i++) {
                    AnnotatedString.Range range = (AnnotatedString.Range) spans.get(i);
                    if (filter != null ? ((Boolean) filter.invoke(range.getItem())).booleanValue() : true) {
                        int rangeStart = range.getStart();
                        int rangeEnd = range.getEnd();
                        if (overlaps(start, end, rangeStart, rangeEnd)) {
                            String tag = range.getTag();
                            AnnotatedString.Annotation span = (AnnotatedString.Annotation) range.getItem();
                            // Clipping example: span 2..8 in slice 5..10 becomes 0..3, that is 5-5
                            // and 8-5.
                            int relStart = RangesKt.coerceIn(range.getStart(), start, end) - start;
                            int relEnd = RangesKt.coerceIn(rangeEnd, start, end) - start;
                            result.add(new AnnotatedString.Range(span, relStart, relEnd, tag));
                        }
                    }
                }
                return result;
            }
        }
        return null;
    }

    public static final boolean overlaps(int selStart, int selEnd, int spanStart, int spanEnd) {
        // Ranges overlap when each starts before the other ends. A collapsed range also counts
        // when both start at the same index: selection 3..3 against span 3..5 gives true, while
        // 3..3 against 1..3 gives false.
        return (selStart < spanEnd & spanStart < selEnd)
                | ((selStart == selEnd) | (spanStart == spanEnd)) & selStart == spanStart;
    }
}
