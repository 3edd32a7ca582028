package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Shared draw lambdas of the layer classes, one class told apart by variant. */
class SharedLambdas private constructor(private val variant: Int) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // The layer's default content: clear to transparent.
        if (variant == 0) scope.drawRect(Color.Transparent)
    }

    companion object {
        @JvmField val DEFAULT_DRAW = SharedLambdas(0)

        /** No reader of it is known, so it draws nothing. */
        @JvmField val DEFAULT_SPEC = SharedLambdas(1)
    }
}
