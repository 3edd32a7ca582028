package unnamed

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.node.TraversableNode
import androidx.compose.ui.node.traverseAncestors
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

// Own versions of the ui/foundation nested-scroll pieces that are internal there. Offsets and
// velocities travel as packed longs: x in the high 32 bits, y in the low, as Offset packs them.

/** A traversable node under the key returned by q(); the ancestor walk matches on it. */
internal interface la2 : TraversableNode {
    fun q(): Any
}

/** Nested-scroll dispatcher state: g = attached node, h = parent known at detach, i = scope provider, j = scope. */
internal class h4 {
    var g: NestedScrollConnectionNode? = null
    var h: NestedScrollConnectionNode? = null
    var i: (() -> CoroutineScope)? = null
    var j: CoroutineScope? = null
}

/** Scope provider handed to the dispatcher: the node's nested coroutine scope. */
internal class k8(private val node: NestedScrollConnectionNode, @Suppress("UNUSED_PARAMETER") variant: Int) : () -> CoroutineScope {
    override fun invoke(): CoroutineScope = node.coroutineScope()
}

/** Ancestor visitor that records the node it meets and stops there. */
internal class b5(private val found: Ref.ObjectRef<la2?>, @Suppress("UNUSED_PARAMETER") variant: Int) : (la2) -> Boolean {
    override fun invoke(node: la2): Boolean {
        found.element = node
        return false
    }
}

internal object d91 {
    fun <T : TraversableNode> w(node: T, block: (T) -> Boolean) = node.traverseAncestors(block)
}

internal object bl2 {
    fun M(scope: CoroutineScope): Boolean = scope.isActive
}

internal object dl0 {
    fun b(message: String): Nothing = throw IllegalStateException(message)
}

/** A velocity as a packed long in `a`; e and d add and subtract packed velocities. */
internal class if2(val a: Long) {
    companion object {
        fun e(a: Long, b: Long): Long = (Offset(a) + Offset(b)).packedValue
        fun d(a: Long, b: Long): Long = (Offset(a) - Offset(b)).packedValue
    }
}

/**
 * A scrollable's logic: maps packed offsets and velocities to its axis (g, h), flips the sign
 * for reversed direction (d), and flings its state.
 */
internal class ir1(
    @JvmField val a: ScrollableState,
    private val orientation: Orientation,
    private val reverseDirection: Boolean,
    private val flingBehavior: FlingBehavior,
) {
    fun g(packed: Long): Float = Offset(packed).let { if (orientation == Orientation.Horizontal) it.x else it.y }

    fun d(value: Float): Float = if (reverseDirection) -value else value

    fun h(value: Float): Long = axis(0L, value)

    /** Packed value with its axis component replaced by [value]. */
    private fun axis(packed: Long, value: Float): Long = Offset(packed).let {
        if (orientation == Orientation.Horizontal) Offset(value, it.y) else Offset(it.x, value)
    }.packedValue

    /** Runs the fling behaviour on the state with [available] velocity; returns the velocity left over. */
    suspend fun fling(available: Long): Long {
        var left = available
        a.scroll {
            val outer = this
            val scope = object : ScrollScope {
                override fun scrollBy(pixels: Float): Float = d(outer.scrollBy(d(pixels)))
            }
            left = axis(available, d(with(flingBehavior) { scope.performFling(d(g(available))) }))
        }
        return left
    }
}

/** A scrollable's nested-scroll connection: a = enabled, b = its logic. */
internal class yq(@JvmField val a: Boolean, @JvmField val b: ir1) {
    /** Post-fling: flings with what is available when enabled and returns the velocity used. */
    suspend fun b(consumed: Long, available: Long): if2 =
        if (a) if2(if2.d(available, b.fling(available))) else if2(0L)
}
