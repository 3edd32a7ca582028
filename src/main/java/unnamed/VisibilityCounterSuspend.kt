/*
 * Suspend helpers for ending a pending press and for building a rolling per-second strip of
 * freshness colors.
 */
package unnamed

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun runOnce(
    pressState: MutableState<PressInteraction.Press?>,
    released: Boolean,
    interactionSource: MutableInteractionSource?,
) {
    // Nothing is emitted when no press is pending, and clearing it afterward stops a second call
    // from ending the same press twice.
    val press = pressState.value ?: return
    val interaction = if (released) PressInteraction.Release(press) else PressInteraction.Cancel(press)
    interactionSource?.emit(interaction)
    pressState.value = null
}

internal suspend fun runCounter(
    listFlow: MutableState<List<Any>>,
    active: Boolean,
    timeFlow: MutableState<Long?>,
    data: MutableState<Long>,
) {
    if (!active) {
        listFlow.value = emptyList()
        return
    }
    delay(1000)
    do {
        val list = listFlow.value
        val long = timeFlow.value
        // Never earlier than the stored time, so a lagging wall clock can't shrink the age.
        val data = maxOf(data.value, System.currentTimeMillis())
        // A fix 7,000 ms old gives Yellow; no fix at all gives Red.
        val visibilityColor = if (long != null && data - long <= 5000) ColorLevel.Green else if (long != null && data - long <= 10000) ColorLevel.Yellow else ColorLevel.Red
        // Keeps only the latest 600 entries, one per second.
        listFlow.value = (list + visibilityColor).takeLast(600)
        delay(1000)
    } while (true)
}

/** How fresh the last fix was in one second of the strip: within 5 s, within 10 s, or older/none. */
enum class ColorLevel { Green, Yellow, Red }
