package unnamed

import androidx.compose.foundation.gestures.ScrollableState
import kotlin.jvm.internal.Ref
import androidx.compose.ui.Modifier.Node as p01
import androidx.compose.ui.geometry.Offset as k61
import androidx.compose.ui.node.DelegatingNode as oy
import kotlinx.coroutines.CoroutineScope as pv

/**
 * Links this node to its delegate and forwards scroll and fling calls to the nearest ancestor of
 * the same class and traverse key.
 */
internal class NestedScrollConnectionNode(
    val nestedScrollSpec: yq,
    val nestedScrollDelegate: h4,
) : p01(), la2 {
    private var parentNode: NestedScrollConnectionNode? = null
    override val traverseKey: String = "androidx.compose.ui.input.nestedscroll.NestedScrollNode"

    override fun q(): Any = traverseKey

    override fun onAttach() {
        val delegate = nestedScrollDelegate
        delegate.g = this
        delegate.h = null
        parentNode = null
        delegate.i = k8(this, 9)
        delegate.j = u0()
    }

    /**
     * Uses the ancestor's scope when bl2.M accepts it, otherwise this delegate's; throws if
     * neither is available.
     */
    fun coroutineScope(): pv {
        val pv1 = findParentNode()?.coroutineScope()
        if (pv1 != null && bl2.M(pv1)) {
            return pv1
        }

        return nestedScrollDelegate.j as pv?
            ?: throw IllegalStateException(
                "in order to access nested coroutine scope you need to attach " +
                    "dispatcher to the `Modifier.nestedScroll` first."
            )
    }

    // Walks up the ancestor nodes and returns the nearest node of this class with the same traverse key.
    private fun findParentNode(): NestedScrollConnectionNode? {
        if (!this.s) {
            return null
        }
        if (!f.s) {
            dl0.b("visitAncestors called on an unattached node")
        }
        var node: p01? = f.j
        var layoutNode: yr0? = InternalsHelpers.requireLayoutNode(this)
        while (layoutNode != null) {
            // Layout nodes whose mask lacks bit 0x40000 are skipped without scanning their nodes.
            if ((layoutNode.J.f.i and 0x40000) != 0) {
                while (node != null) {
                    if ((node.h and 0x40000) != 0) {
                        var current: p01? = node
                        var stack: y21<p01>? = null
                        while (current != null) {
                            if (current is la2) {
                                // Exact class match, so subclasses never count as a parent.
                                if (traverseKey == current.q() &&
                                    NestedScrollConnectionNode::class.java == current.javaClass
                                ) {
                                    return current as NestedScrollConnectionNode
                                }
                            }
                            if ((current.h and 0x40000) != 0 && current is oy) {
                                // A single matching delegate is followed directly; with two or
                                // more, all go onto a stack created lazily with room for 16.
                                var delegate: p01? = current.u
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.h and 0x40000) != 0) {
                                        if (++count == 1) {
                                            current = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = y21(arrayOfNulls<p01>(16))
                                            }
                                            if (current != null) {
                                                stack.b(current)
                                                current = null
                                            }
                                            stack.b(delegate)
                                        }
                                    }
                                    delegate = delegate.k
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            current = InternalsHelpers.pop(stack)
                        }
                    }
                    node = node.j
                }
            }
            // Moves to the parent layout node and starts again at its first node.
            layoutNode = layoutNode.t()
            node = layoutNode?.J?.e
        }
        return null
    }

    /**
     * Keeps the parent found here for fling dispatch after detach, and clears the delegate's g
     * only if it still points at this node.
     */
    override fun onDetach() {
        val found = Ref.ObjectRef<la2?>()
        d91.w(this, b5(found, 2))
        val parent = found.element as NestedScrollConnectionNode?
        this.parentNode = parent
        val delegate = nestedScrollDelegate
        delegate.h = parent
        if (delegate.g === this) {
            delegate.g = null
        }
    }

    fun dispatchPreScroll(
        consumedByScroll: Long,
        source: Int,
        availableForScroll: Long,
    ): Long {
        val spec = nestedScrollSpec
        // This node's own share is zero when spec.a is false or logic.a.c() is true.
        val computePreScrollDelta = if (spec.a) {
            val logic = spec.b as ir1
            if (!logic.a.c()) {
                logic.h(logic.d(logic.a.e(logic.d(logic.g(availableForScroll)))))
            } else {
                0L
            }
        } else {
            0L
        }
        val parent = findParentNode()

        // The parent receives values adjusted by this node's share, and its result is combined
        // with that share.
        return k61.e(
            computePreScrollDelta,
            parent?.dispatchPreScroll(
                k61.e(consumedByScroll, computePreScrollDelta),
                source,
                k61.d(availableForScroll, computePreScrollDelta)
            ) ?: 0L
        )
    }

    fun dispatchPostScroll(source: Int, availableForScroll: Long): Long {
        val findParentNode = findParentNode()
        val l = findParentNode?.dispatchPostScroll(
            source,
            availableForScroll
        ) ?: 0L
        // Only the parent's amount is returned; this node adds none of its own.
        return k61.e(l, 0L)
    }

    suspend fun dispatchPreFling(available: Long): if2 {
        val preFling = findParentNode()?.dispatchPreFling(available)?.a ?: 0L
        return if2(if2.e(preFling, 0L))
    }

    suspend fun dispatchPostFling(consumed: Long, available: Long): if2 {
        // The spec handles the fling first; the parent receives what remains.
        val preFling = nestedScrollSpec.b(consumed, available)
        val childConsumedX = preFling.a
        // When detached, the parent remembered at detach time is used.
        val parent = if (this.s) findParentNode() else parentNode
        val postFling = if (parent == null) {
            0L
        } else {
            parent.dispatchPostFling(
                if2.e(consumed, childConsumedX),
                if2.d(available, childConsumedX),
            ).a
        }
        return if2(if2.e(childConsumedX, postFling))
    }
}

// The walk above reads node links under their short names; ui keeps most of them internal.
private val p01.s: Boolean get() = isAttached
private val p01.f: p01 get() = node
private val p01.j: p01? get() = NodeInternals.parent(this)
private val p01.k: p01? get() = NodeInternals.child(this)
private val p01.h: Int get() = NodeInternals.kindSet(this)
private val p01.i: Int get() = NodeInternals.aggregateChildKindSet(this)
private val oy.u: p01? get() = NodeInternals.delegate(this)
private fun p01.u0(): pv = coroutineScope

private fun ScrollableState.c(): Boolean = isScrollInProgress
private fun ScrollableState.e(delta: Float): Float = dispatchRawDelta(delta)

// Offset plus and minus on packed values.
private fun k61.Companion.e(a: Long, b: Long): Long = (k61(a) + k61(b)).packedValue
private fun k61.Companion.d(a: Long, b: Long): Long = (k61(a) - k61(b)).packedValue
