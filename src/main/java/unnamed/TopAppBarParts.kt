package unnamed

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

// What PlaceRowLayout (material3's top app bar placement) needs that Java can't reach directly.

/** The measure scope's density; roundToPx rounds a Dp value to whole pixels. */
class PixelDensity(@JvmField val density: Density) {
    fun roundToPx(dp: Float): Int = with(density) { dp.dp.roundToPx() }
}

/** material3's app-bar dimensions (private there). */
object AppBarDimensions {
    /** Title inset from the start edge: 16.dp less the 4.dp horizontal padding. */
    @JvmField val TopAppBarTitleInset: Float = 12f
}

/**
 * The app bar's measure policy (package-private in material3). Its title alignment was folded into
 * PlaceRowLayout at build time, so nothing is read from it there.
 */
class TopAppBarMeasurePolicy
