package unnamed

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

// Own versions of the ui/foundation nested-scroll pieces that are internal there. Offsets and
// velocities travel as packed longs: x in the high 32 bits, y in the low, as Offset packs them.

/** Nested-scroll dispatcher state (ui keeps its own dispatcher's fields internal). */
internal class NestedScrollDispatcher {
    var nestedScrollNode: NestedScrollConnectionNode? = null
    var lastKnownParentNode: NestedScrollConnectionNode? = null
    var calculateNestedScrollScope: (() -> CoroutineScope)? = null
    var scope: CoroutineScope? = null
}

/** A velocity as a packed long; add and subtract work on packed velocities. */
internal class PackedVelocity(val packedValue: Long) {
    companion object {
        fun add(a: Long, b: Long): Long = (Offset(a) + Offset(b)).packedValue
        fun subtract(a: Long, b: Long): Long = (Offset(a) - Offset(b)).packedValue
    }
}

/**
 * A scrollable's logic: maps packed offsets and velocities to its axis (toFloat, toOffset), flips
 * the sign for reversed direction (reverseIfNeeded), and flings its state.
 */
internal class ScrollingLogic(
    @JvmField val scrollableState: ScrollableState,
    private val orientation: Orientation,
    private val reverseDirection: Boolean,
    private val flingBehavior: FlingBehavior,
) {
    fun toFloat(packed: Long): Float = Offset(packed).let { if (orientation == Orientation.Horizontal) it.x else it.y }

    fun reverseIfNeeded(value: Float): Float = if (reverseDirection) -value else value

    fun toOffset(value: Float): Long = axis(0L, value)

    /** Packed value with its axis component replaced by [value]. */
    private fun axis(packed: Long, value: Float): Long = Offset(packed).let {
        if (orientation == Orientation.Horizontal) Offset(value, it.y) else Offset(it.x, value)
    }.packedValue

    /** Runs the fling behaviour on the state with [available] velocity; returns the velocity left over. */
    suspend fun fling(available: Long): Long {
        var left = available
        scrollableState.scroll {
            val outer = this
            val scope = object : ScrollScope {
                override fun scrollBy(pixels: Float): Float = reverseIfNeeded(outer.scrollBy(reverseIfNeeded(pixels)))
            }
            left = axis(available, reverseIfNeeded(with(flingBehavior) { scope.performFling(reverseIfNeeded(toFloat(available))) }))
        }
        return left
    }
}

/** A scrollable's nested-scroll connection. */
internal class ScrollableNestedScrollConnection(@JvmField val enabled: Boolean, @JvmField val scrollingLogic: ScrollingLogic) {
    /** Post-fling: flings with what is available when enabled and returns the velocity used. */
    suspend fun onPostFling(consumed: Long, available: Long): PackedVelocity =
        if (enabled) PackedVelocity(PackedVelocity.subtract(available, scrollingLogic.fling(available))) else PackedVelocity(0L)
}
