/*
 * Moves an elevation Animatable to a new target. It uses an incoming spec when the triggering
 * interaction is a press, drag, hover or focus start. With no triggering interaction, it uses an
 * outgoing spec when the current target equals the pressed, hovered or focused level. In every
 * other case it snaps.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp

internal suspend fun animateElevation(
    animatable: Animatable<Dp, AnimationVector1D>,
    targetValue: Dp,
    hasSpec: Boolean,
    levels: ElevationLevels,
    interaction: Interaction?,
) {
    // An unchanged target returns at once, so a running animation toward that value keeps going.
    if (animatable.targetValue == targetValue) return
    if (!hasSpec) {
        animatable.snapTo(targetValue)
        return
    }
    // Infer the interaction that led to the current elevation
    val lastInteraction = when (animatable.targetValue) {
        // Branches are checked in order, so if two levels are equal the pressed case wins.
        levels.pressedElevation -> PressInteraction.Press(Offset.Zero)
        levels.hoveredElevation -> HoverInteraction.Enter()
        levels.focusedElevation -> FocusInteraction.Focus()
        else -> null
    }
    // A non-null interaction decides alone; for example, a Release snaps even when the old target
    // was the pressed level.
    val spec = when {
        interaction != null -> when (interaction) {
            is PressInteraction.Press, is DragInteraction.Start, is HoverInteraction.Enter, is FocusInteraction.Focus -> ElevationSpecs.incoming
            else -> null
        }
        lastInteraction != null -> when (lastInteraction) {
            is PressInteraction.Press, is DragInteraction.Start -> ElevationSpecs.outgoing
            is HoverInteraction.Enter -> ElevationSpecs.hoveredOutgoing
            is FocusInteraction.Focus -> ElevationSpecs.outgoing
            else -> null
        }
        else -> null
    }
    if (spec != null) {
        animatable.animateTo(targetValue, spec)
    } else {
        animatable.snapTo(targetValue)
    }
}
