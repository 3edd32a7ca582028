package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PlaceRowLayout implements Function1<Object, Object> {
    public final be1 first;
    public final int totalWidth;
    public final be1 second; // Position between first and third
    public final be1 third; // Ends at rowWidthPx
    public final long rowWidthPx;
    public final fz0 density;

    public PlaceRowLayout(be1 first, int totalWidth, be1 second, be1 third, long rowWidthPx, fz0 density, f92 margin, int i, int i2) {
        this.first = first;
        this.totalWidth = totalWidth;
        this.second = second;
        this.third = third;
        this.rowWidthPx = rowWidthPx;
        this.density = density;
    }

    @Override
    public final Object invoke(Object obj) {
        ae1 layout = (ae1) obj;
        // All three children use the offset (totalWidth - g) / 2 on the second axis.
        ae1.j(layout, this.first, 0, (this.totalWidth - this.first.g) / 2);
        int firstWidth = this.density.roundToPx(xb.c);
        int minBetween = Math.max(firstWidth, this.first.f);
        int rightWidth = this.third.f;
        be1 secondRow = this.second;
        int midWidth = secondRow.f;
        long rowWidth = this.rowWidthPx;
        // (1.0f + -1.0f) is zero, so ideal always starts at 0 before clamping.
        int ideal = Math.round((1.0f + -1.0f) * ((bt.h(rowWidth) - midWidth) / 2.0f));
        // The second child is kept at least minBetween from the start, and its end must not pass
        // where the third child begins. Only one of the two clamps applies.
        if (ideal < minBetween) {
            ideal += minBetween - ideal;
        } else if (secondRow.f + ideal > bt.h(rowWidth) - rightWidth) {
            ideal += (bt.h(rowWidth) - rightWidth) - (secondRow.f + ideal);
        }

        ae1.j(layout, secondRow, ideal, (this.totalWidth - secondRow.g) / 2);
        be1 thirdRow = this.third;
        // Places the third child so that it ends exactly at the row width.
        ae1.j(layout, thirdRow, bt.h(rowWidth) - thirdRow.f, (this.totalWidth - thirdRow.g) / 2);
        return Unit.INSTANCE;
    }
}
