/*
 * Suspend helpers for Compose animation: one animates an AnimatedValue to a level, and the other
 * passes each frame time to a FrameAnimation until the scope stops being active.
 */
package unnamed

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun emitLevel(
    source: AnimatedValue,
    level: Float,
    emitter: AnimationSpec<Float>,
) {
    source.animatable.animateTo(level, emitter)
}

suspend fun emitStarted(
    attributes: CoroutineScope,
    sink: FrameAnimation,
) {
    // The scale is read once, so changes made during the loop are not seen.
    val durationScale = attributes.coroutineContext.durationScale
    while (attributes.isActive) {
        withFrameNanos { frameTimeNanos -> sink.onFrame(frameTimeNanos, durationScale) }
    }
}
