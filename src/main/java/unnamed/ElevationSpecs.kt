package unnamed

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.ui.unit.Dp

/**
 * The elevations a component rises to while pressed, hovered or focused; animateElevation reads
 * them back to infer the last interaction.
 */
class ElevationLevels(val pressedElevation: Dp, val hoveredElevation: Dp, val focusedElevation: Dp)

/** material3's elevation tweens (private there): in when an interaction starts, out when it ends. */
object ElevationSpecs {
    private val outgoingEasing = CubicBezierEasing(0.40f, 0.00f, 0.60f, 1.00f)
    val incoming: AnimationSpec<Dp> = TweenSpec(durationMillis = 120, easing = FastOutSlowInEasing)
    val outgoing: AnimationSpec<Dp> = TweenSpec(durationMillis = 150, easing = outgoingEasing)
    val hoveredOutgoing: AnimationSpec<Dp> = TweenSpec(durationMillis = 120, easing = outgoingEasing)
}
