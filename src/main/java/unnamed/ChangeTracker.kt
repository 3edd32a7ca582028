/*
 * Makes one FlowCollector class serve four jobs chosen by the mode byte, with the four Any? fields
 * cast to different types in each branch. Mode 0 restarts a LatestTransformFlow transform for each
 * value. Mode 1 shows or hides a display on a Boolean. Mode 2 counts press, hover and focus
 * interactions into an IndicationNode, and any other mode diffs table version arrays. The
 * secondary constructor fixes mode 3 and maps state to the version holder, owner to names, source
 * to table ids and target to the downstream collector.
 */
package unnamed

import androidx.compose.foundation.interaction.FocusInteraction.Focus as FocusEvent
import androidx.compose.foundation.interaction.FocusInteraction.Unfocus as UnfocusEvent
import androidx.compose.foundation.interaction.HoverInteraction.Enter as HoverEnterEvent
import androidx.compose.foundation.interaction.HoverInteraction.Exit as HoverExitEvent
import androidx.compose.foundation.interaction.Interaction as InteractionEvent
import androidx.compose.foundation.interaction.PressInteraction.Cancel as CancelEvent
import androidx.compose.foundation.interaction.PressInteraction.Press as PressEvent
import androidx.compose.foundation.interaction.PressInteraction.Release as ReleaseEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

// Flow collector whose behaviour is selected by [mode].
class ChangeTracker(
    val state: Any?,
    val owner: Any?,
    val source: Any?,
    val target: Any?,
    val mode: Byte
) : FlowCollector<Any?> {

    constructor(
        state: Holder<IntArray?>,
        target: FlowCollector<Set<String>>,
        names: Array<String>,
        tableIds: IntArray
    ) : this(state, names, tableIds, target, 3)

    // Emits the names whose version differs from the previously seen versions.
    @Suppress("UNCHECKED_CAST")
    suspend fun onVersions(versions: IntArray) {
        // For example, names [a, b] with tableIds [0, 2], previous versions [1, 5, 7] and new [1,
        // 5, 8] emit {b}. The first call, with no baseline, emits every name.
        val names = owner as Array<String>
        val downstream = target as FlowCollector<Set<String>>
        val holder = state as Holder<IntArray?>
        if (holder.value == null) {
            downstream.emit(names.toSet())
        } else {
            val tableIds = source as IntArray
            val changed = ArrayList<String>()
            names.forEachIndexed { index, name ->
                val previousData = checkNotNull(holder.value)
                val id = tableIds[index]
                if (previousData[id] != versions[id]) {
                    changed.add(name)
                }
            }
            // Nothing is emitted when no version changed, but the baseline is still replaced
            // below.
            if (changed.isNotEmpty()) downstream.emit(changed.toSet())
        }
        holder.value = versions
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (mode) {
            0.toByte() -> {
                // The previous transform is cancelled and joined before the next launches, so at
                // most one runs at a time. UNDISPATCHED runs the new one in the current thread
                // until its first suspension.
                val holder = state as Holder<Job?>
                val previous = holder.value
                if (previous != null) {
                    previous.cancel(FlowChildCancelledException("Child of the scoped flow was cancelled"))
                    previous.join()
                }
                holder.value = (owner as CoroutineScope).launch(start = CoroutineStart.UNDISPATCHED) {
                    (source as LatestTransformFlow).transform(target as FlowCollector<Any?>, value)
                }
            }
            1.toByte() -> {
                val booleanValue = value as Boolean
                val displayState = source as DisplayState
                val node = state as AttachableNode
                // The display is shown only for true on an attached node. False or a detached node
                // hides it.
                if (booleanValue && node.isAttached()) DisplayHelper.show(owner as DisplayHost, node, displayState.current(), target as DisplayCallback, displayState.config)
                else DisplayHelper.hide(node)
            }
            2.toByte() -> {
                val interaction = value as InteractionEvent
                val focusCount = source as IntHolder
                val hoverCount = owner as IntHolder
                val pressCount = state as IntHolder
                // Release and Cancel both undo a Press, so an aborted press does not leave the
                // count raised.
                if (interaction is PressEvent) pressCount.value++
                else if (interaction is ReleaseEvent) pressCount.value--
                else if (interaction is CancelEvent) pressCount.value--
                else if (interaction is HoverEnterEvent) hoverCount.value++
                else if (interaction is HoverExitEvent) hoverCount.value--
                else if (interaction is FocusEvent) focusCount.value++
                else if (interaction is UnfocusEvent) focusCount.value--

                val pressed = pressCount.value > 0
                val hovered = hoverCount.value > 0
                val focused = focusCount.value > 0
                val node = target as IndicationNode
                // Flags come from counts above zero. For example, two Presses and one Release
                // leave pressCount at 1, so pressed stays true. Draw is invalidated only when a
                // flag actually flips.
                var changed = false
                if (node.pressed != pressed) {
                    node.pressed = pressed
                    changed = true
                }
                if (node.hovered != hovered) {
                    node.hovered = hovered
                    changed = true
                }
                if (node.focused != focused) {
                    node.focused = focused
                    changed = true
                }
                if (changed) NodeUtils.invalidateDraw(node)
            }
            else -> onVersions(value as IntArray)
        }
    }
}
