package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.MotionDurationScale
import kotlin.coroutines.CoroutineContext

/** A level that emitLevel animates. */
class AnimatedValue(val animatable: Animatable<Float, AnimationVector1D>)

/** Called once per frame by emitStarted with the frame time and the animation duration scale. */
fun interface FrameAnimation {
    fun onFrame(frameTimeNanos: Long, durationScale: Float)
}

/** The context's animation duration scale (1 when none is set); a negative one is refused. */
val CoroutineContext.durationScale: Float
    get() {
        val scale = this[MotionDurationScale]?.scaleFactor ?: 1f
        check(scale >= 0f) { "negative scale factor" }
        return scale
    }
