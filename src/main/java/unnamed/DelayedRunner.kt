package unnamed

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset

class DelayedRunner(
    private val onPress: suspend PressGestureScope.(Offset) -> Unit,
    private val handler: PressGestureScope,
    private val change: PointerInputChange,
    private val type: Byte
) {
    suspend fun run() {
        // change.position is read at call time, not at construction.
        onPress(handler, Offset(change.position))
    }
}
