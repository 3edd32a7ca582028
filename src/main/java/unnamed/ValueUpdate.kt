package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/**
 * One animate-as-state update: animates to [target] unless it is already the target, then tells
 * the listener the settled value. Spec and listener are read through states, so the latest ones apply.
 */
class ValueUpdate(
    private val target: Any?,
    private val animatable: Animatable<Any?, AnimationVector>,
    private val spec: State<AnimationSpec<Any?>>,
    private val listener: State<((Any?) -> Unit)?>,
    private val kind: Int
) {
    suspend fun invoke(scope: CoroutineScope) {
        if (target != animatable.targetValue) {
            animatable.animateTo(target, spec.value)
            listener.value?.invoke(animatable.value)
        }
    }
}
