package unnamed

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

// The pieces PlaceRowLayout (material3's top app bar placement) places with.

/** A measured child: f = width, g = height. */
class be1(@JvmField val placeable: Placeable) {
    @JvmField val f: Int = placeable.width
    @JvmField val g: Int = placeable.height
}

/** The placement scope of the row's layout block. */
class ae1(@JvmField val scope: Placeable.PlacementScope) {
    companion object {
        /** Places [child] at ([x], [y]), mirrored in right-to-left layouts. */
        @JvmStatic fun j(layout: ae1, child: be1, x: Int, y: Int) = with(layout.scope) { child.placeable.placeRelative(x, y) }
    }
}

/** The measure scope's density; roundToPx rounds a Dp value to whole pixels. */
class fz0(@JvmField val density: Density) {
    fun roundToPx(dp: Float): Int = with(density) { dp.dp.roundToPx() }
}

/** material3's app-bar dimensions (private there). */
object xb {
    /** Title inset from the start edge: 16.dp less the 4.dp horizontal padding. */
    @JvmField val c: Float = 12f
}

/** Constraints members on the packed long, for Java callers. */
object bt {
    @JvmStatic fun h(constraints: Long): Int = Constraints(constraints).maxWidth
}

/**
 * The app bar's measure policy (package-private in material3). Its title alignment was folded into
 * PlaceRowLayout at build time, so nothing is read from it there.
 */
class f92
