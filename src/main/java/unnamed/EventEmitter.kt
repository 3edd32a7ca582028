package unnamed

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction.Cancel as fh1
import androidx.compose.foundation.interaction.PressInteraction.Press as gh1
import androidx.compose.foundation.interaction.PressInteraction.Release as hh1

class EventEmitter(
    private val owner: bn,
    private val event: gh1,
    private val type: Byte
) {
    suspend fun emit() {
        // Nothing is emitted while owner.v is null.
        val session = owner.v ?: return
        when (type.toInt()) {
            // Types 0 and 1 both wrap the event in fh1.
            0, 1 -> session.a(fh1(event))
            2 -> session.a(event)
            else -> session.a(hh1(event))
        }
    }
}

// The emit calls above use the short name.
private suspend fun MutableInteractionSource.a(interaction: Interaction) = emit(interaction)
