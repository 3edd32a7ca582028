/*
 * Placement lambda for a row of three children. The first child goes at the start, the third sits
 * flush against the row's maximum width, and the second goes between them. All three are centred
 * on the cross axis within totalWidth.
 */
package unnamed;

import androidx.compose.ui.layout.Placeable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PlaceRowLayout implements Function1<Object, Object> {
    public final Placeable first;
    public final int totalWidth;
    public final Placeable second; // Position between first and third
    public final Placeable third; // Ends at rowWidthPx
    public final long rowWidthPx;
    public final PixelDensity density;

    public PlaceRowLayout(Placeable first, int totalWidth, Placeable second, Placeable third, long rowWidthPx, PixelDensity density, TopAppBarMeasurePolicy margin, int i, int i2) {
        this.first = first;
        this.totalWidth = totalWidth;
        this.second = second;
        this.third = third;
        this.rowWidthPx = rowWidthPx;
        this.density = density;
    }

    @Override
    public final Object invoke(Object obj) {
        Placeable.PlacementScope layout = (Placeable.PlacementScope) obj;
        // All three children use the offset (totalWidth - height) / 2 on the second axis.
        layout.placeRelative(this.first, 0, (this.totalWidth - this.first.getHeight()) / 2, 0f);
        int firstWidth = this.density.roundToPx(AppBarDimensions.TopAppBarTitleInset);
        // The second child may start no earlier than the larger of the title inset in pixels and
        // the first child's width.
        int minBetween = Math.max(firstWidth, this.first.getWidth());
        int rightWidth = this.third.getWidth();
        Placeable secondRow = this.second;
        int midWidth = secondRow.getWidth();
        long rowWidth = this.rowWidthPx;
        int ideal = Math.round((1.0f + -1.0f) * ((PackedConstraints.maxWidth(rowWidth) - midWidth) / 2.0f));
        // Below the minimum, ideal is raised to exactly minBetween; for example, ideal 0 with
        // minBetween 56 becomes 56. Otherwise, if the second child would run past the third
        // child's start at maxWidth - rightWidth, it is shifted left so its end meets that point.
        if (ideal < minBetween) {
            ideal += minBetween - ideal;
        } else if (secondRow.getWidth() + ideal > PackedConstraints.maxWidth(rowWidth) - rightWidth) {
            ideal += (PackedConstraints.maxWidth(rowWidth) - rightWidth) - (secondRow.getWidth() + ideal);
        }

        layout.placeRelative(secondRow, ideal, (this.totalWidth - secondRow.getHeight()) / 2, 0f);
        Placeable thirdRow = this.third;
        // The third child's x is maxWidth minus its width, so it ends at the row's edge;
        // placeRelative mirrors this in right-to-left layouts.
        layout.placeRelative(thirdRow, PackedConstraints.maxWidth(rowWidth) - thirdRow.getWidth(), (this.totalWidth - thirdRow.getHeight()) / 2, 0f);
        return Unit.INSTANCE;
    }
}
