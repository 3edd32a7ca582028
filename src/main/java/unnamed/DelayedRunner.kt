package unnamed

import androidx.compose.foundation.gestures.PressGestureScope as eh1
import androidx.compose.ui.geometry.Offset as k61
import unnamed.PointerInputChange as sf1

class DelayedRunner(
    private val owner: suspend eh1.(k61) -> Unit,
    private val handler: eh1,
    private val timing: sf1,
    private val type: Byte
) {
    suspend fun run() {
        // timing.c is read at call time, not at construction.
        // (c is the pointer change's position.)
        val delay = timing.position
        owner(handler, k61(delay))
    }
}
