package unnamed

import androidx.compose.foundation.interaction.PressInteraction

class EventEmitter(
    private val owner: InteractionSourceHolder,
    private val event: PressInteraction.Press,
    private val type: Byte
) {
    suspend fun emit() {
        // Nothing is emitted while owner.interactionSource is null.
        val source = owner.interactionSource ?: return
        when (type.toInt()) {
            // Types 0 and 1 both wrap the event in a Cancel.
            0, 1 -> source.emit(PressInteraction.Cancel(event))
            2 -> source.emit(event)
            else -> source.emit(PressInteraction.Release(event))
        }
    }
}
