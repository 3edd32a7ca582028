/*
 * Checks a set of internal helper classes under Robolectric, each driven only through its public
 * members: an op buffer that replays pushed slot-table operations, a per-line caret offset cache,
 * span slicing for annotated text, a fade curve, a fling value type, a stackless cancellation
 * exception and a vector XML attribute reader. Each test builds its inputs by hand and compares
 * the results with exact numbers or strings.
 */
package com.galdadex.telemetry;

import static org.junit.Assert.*;

import android.content.res.*;
import android.text.*;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.RememberManager;
import androidx.compose.runtime.SlotTable;
import androidx.compose.runtime.SlotWriter;
import androidx.compose.runtime.changelist.OperationErrorContext;
import androidx.compose.ui.text.AnnotatedString;
import java.util.ArrayList;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import unnamed.*;

/** Buffers, text and small values of the library copies, each through its public surface. */
@RunWith(RobolectricTestRunner.class)
public class InternalsTextTest {
    /**
     * JUnit runs this after every test method, whether it passed or failed.
     */
    @After
    public void reset() { TestApp.reset(); }

    /** An op recording its one object argument (throws on a missing one). */
    static final class Record extends Op {
        /**
         * Shared with the test. Each execute appends the string form of object argument 0, so the
         * list records the order in which ops ran.
         */
        final List<Object> out;
        /**
         * After each push of this op, the test writes one value at objArgs[objectCount - 1], and
         * execute reads that value back as object 0.
         */
        Record(List<Object> out) { super(0, 1, 0); this.out = out; }
        /**
         * If that slot was never written, getObject(0) gives null and toString throws
         * NullPointerException, which the last step of the buffer test relies on.
         */
        @Override public void execute(OpCursor c, Applier<?> applier, SlotWriter slots, RememberManager remember, OperationErrorContext error) { out.add(c.getObject(0).toString()); }
    }

    @Test
    public void opBufferRunsOpsInPushOrderThenClears() {
        // Builds a source table holding one group with key 100, so the ReplaceOp has a group to
        // carry into the target table.
        SlotTable from = new SlotTable();
        SlotWriter source = from.openWriter();
        source.beginInsert(); source.startGroup(100); source.endGroup(); source.endInsert(); source.close(true);
        SlotTable to = new SlotTable();
        SlotWriter writer = to.openWriter();
        List<Object> out = new ArrayList<>();
        OpBuffer buffer = new OpBuffer();
        // Pushes twenty recording ops with a ReplaceOp after the tenth (i == 9), so the check also
        // covers an op of another type in the middle of the buffer.
        for (int i = 0; i < 20; i++) {
            buffer.push(new Record(out));
            // Writing i into the newest object slot makes the printed list [0 … 19] show that the
            // ops ran in push order.
            buffer.objArgs[buffer.objectCount - 1] = i;
            if (i == 9) {
                buffer.push(ReplaceOp.DEFAULT);
                // The ReplaceOp takes two object arguments: the anchor of the source's group 0 in
                // the earlier slot and the source table in the last one.
                buffer.objArgs[buffer.objectCount - 2] = from.anchor(0);
                buffer.objArgs[buffer.objectCount - 1] = from;
            }
        }
        // The applier, remember manager and error context are null here. Record ignores them, and
        // this ReplaceOp succeeds with only the writer.
        buffer.execute(null, writer, null, null);
        writer.close(true);
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19]", out.toString());
        // Reading key 100 from the target proves that the ReplaceOp copied the source group.
        assertEquals(100, to.openReader().groupKey(0));
        // A successful run empties the buffer and nulls its object slots, so it keeps no
        // references to arguments.
        assertTrue(buffer.isEmpty() && buffer.objArgs[0] == null);
        // A failing op (no argument) is rethrown and leaves the buffer as it was.
        buffer.push(new Record(out));
        // The new Record's slot was never written, so its NullPointerException propagates out of
        // execute.
        assertThrows(NullPointerException.class, () -> buffer.execute(null, null, null, null));
        assertFalse(buffer.isEmpty());
    }

    @Test
    public void lineOffsetCacheKeepsTheLastCaretLookupAndSumsDeltas() throws Exception {
        // Counts the horizontal lookups that reach the layout, to show which queries the cache
        // answers itself.
        int[] calls = {0};
        // The overrides return +offset for primary and -offset for secondary, so the sign of a
        // result shows which lookup produced it.
        Layout layout = new StaticLayout("ab\ncd", new TextPaint(), 100, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false) {
            @Override public float getPrimaryHorizontal(int offset) { calls[0]++; return offset; }
            @Override public float getSecondaryHorizontal(int offset) { calls[0]++; return -offset; }
        };
        LineOffsetCache cache = new LineOffsetCache(new TextLayout(layout));
        // With flags true/true the result is +1, so it came from getPrimaryHorizontal. The
        // false/false query below gives -1 from getSecondaryHorizontal.
        assertEquals(1f, cache.offsetForLine(1, false, true, true), 0f);
        assertEquals(-1f, cache.offsetForLine(1, false, false, false), 0f);
        // The repeated first query is answered without a third layout call, as the count of 2
        // shows.
        assertEquals(1f, cache.offsetForLine(1, false, true, true), 0f);
        assertEquals(2, calls[0]);

        LineOffsetCache sum = new LineOffsetCache(7, delta -> delta / 2);
        // addSample is a suspend function, so Java calls it inside runBlocking with the
        // continuation passed explicitly. Each delta is halved by the lambda: 4/2 + 2/2 = 3, the
        // expected cached offset.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> { sum.addSample(4f, c); return sum.addSample(2f, c); });
        assertEquals(3f, sum.getCachedOffset(), 0f);
    }

    /**
     * Formats each range as " start-end" followed by its tag, so " 4-11l" means start 4, end 11,
     * tag l.
     */
    private static String ranges(List<AnnotatedString.Range<?>> spans) {
        String out = "";
        for (AnnotatedString.Range<?> range : spans) out += " " + range.getStart() + "-" + range.getEnd() + range.getTag();
        return out;
    }

    @Test
    public void textSpansSliceRangesToTheWindow() {
        // Two distinct anonymous instances, so the filters below can tell them apart by identity.
        AnnotatedString.Annotation bold = new AnnotatedString.Annotation() {}, link = new AnnotatedString.Annotation() {};
        // Span "b" covers "hello" (0-5) and span "l" covers 4-11, so the two overlap at offset 4.
        List<AnnotatedString.Range<AnnotatedString.Annotation>> spans = List.of(new AnnotatedString.Range<>(bold, 0, 5, "b"), new AnnotatedString.Range<>(link, 4, 11, "l"));
        AnnotatedString text = new AnnotatedString("hello world", spans);
        // A window covering the whole text with no filter returns the same list instance, not a
        // copy.
        assertSame(spans, TextSpans.sliceSpans(text, 0, 11, null));
        assertEquals(" 4-11l", ranges(TextSpans.sliceSpans(text, 0, 11, item -> item == link)));
        // For window 3-8, span "b" 0-5 is clipped to 3-5 and shifted by -3 to 0-2. Span "l" 4-11
        // is clipped to 4-8 and becomes 1-5.
        assertEquals(" 0-2b 1-5l", ranges(TextSpans.sliceSpans(text, 3, 8, null)));
        // Span "b" ends at 5, before the window 6-8, so nothing passes the filter and the result
        // is an empty list, not null.
        assertEquals("", ranges(TextSpans.sliceSpans(text, 6, 8, item -> item == bold)));
        // A zero-length window and an empty text both give null instead of a list.
        assertNull(TextSpans.sliceSpans(text, 3, 3, null));
        assertNull(TextSpans.sliceSpans(TextSpans.EMPTY, 0, 1, null));
        // An empty range at 3 counts as overlapping 3-7, but two ranges that only touch at 5 do
        // not.
        assertTrue(TextSpans.overlaps(3, 3, 3, 7) && !TextSpans.overlaps(3, 5, 5, 7));
    }

    @Test
    public void fadeCurveFlingInfoAndStacklessCancellation() {
        FadeCurve fade = new FadeCurve();
        // A fadeOutStart of -1 leaves only the fade-in. The expected list fixes alpha before
        // startTime, 100 into the 200-long fade-in, and well past its end.
        fade.startTime = 100; fade.fadeInDuration = 200; fade.fadeOutStart = -1;
        assertEquals("[0.0, 0.25, 0.5]", List.of(fade.alphaAt(50), fade.alphaAt(200), fade.alphaAt(900)).toString());
        // With a 100-long fade-out from 500 toward a final level of 0.25, the results are fixed at
        // its start, midway and after its end.
        fade.fadeOutStart = 500; fade.finalLevel = 0.25f; fade.fadeOutDuration = 100;
        assertEquals("[0.75, 0.875, 1.0]", List.of(fade.alphaAt(500), fade.alphaAt(550), fade.alphaAt(900)).toString());

        FlingInfo nan = new FlingInfo(Float.NaN, 0f, 5);
        // Floats compare like Float.equals rather than ==: NaN equals NaN, with equal hashes,
        // while 0 and -0 are different values.
        assertTrue(nan.equals(new FlingInfo(Float.NaN, 0f, 5)) && nan.hashCode() == new FlingInfo(Float.NaN, 0f, 5).hashCode());
        assertNotEquals(nan, new FlingInfo(Float.NaN, -0f, 5));

        // The exception has an empty stack trace even though it is created right here.
        assertEquals(0, new StacklessCancellationException("gone", (byte) 1) {}.getStackTrace().length);
    }

    @Test
    public void vectorParserReadsDeclaredAttributesAndKeepsConfigBits() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        XmlResourceParser xml = res.getXml(R.color.abc_tint_default);
        // The empty loop advances the parser until it stands on the first "item" start tag.
        while (xml.next() != XmlPullParser.START_TAG || !xml.getName().equals("item")) { }
        TypedArray attrs = res.obtainAttributes(xml, new int[] {android.R.attr.color, android.R.attr.alpha});
        AndroidVectorParser parser = new AndroidVectorParser(xml);
        // An attribute the item declares is read from the typed array, while "fillColor", which it
        // does not declare, yields a color of 0.
        assertEquals(0xFF9E9E9E, parser.getComplexColor(attrs, null, "color", 0).getColor());
        assertEquals(0, parser.getComplexColor(attrs, null, "fillColor", 1).getColor());
        assertEquals(0.5f, parser.getFloat(attrs, "alpha", 1, 0.5f), 0f);
        // The second parser gets the first one's config bits and equals it. Adding every bit (~0)
        // makes them differ, so equality includes config.
        AndroidVectorParser other = new AndroidVectorParser(xml);
        other.addConfig(parser.config);
        assertEquals(parser, other);
        other.addConfig(~0);
        assertNotEquals(parser, other);
    }
}
