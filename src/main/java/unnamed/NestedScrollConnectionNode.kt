/*
 * Passes nested scroll and fling amounts from a scrollable's node up to the nearest ancestor node
 * of the same class and traverse key, summing what each level consumes. onAttach registers the
 * node with its NestedScrollDispatcher and gives it a scope provider; onDetach stores the nearest
 * ancestor so dispatchPostFling can still reach it afterwards. dispatchPreScroll and
 * dispatchPostFling let nestedScrollSpec consume first and hand the remainder to the parent, while
 * dispatchPostScroll and dispatchPreFling add nothing of their own and return the parent's result.
 * Offsets and velocities travel as packed Long values, and a missing parent contributes 0L.
 */
package unnamed

import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.TraversableNode
import androidx.compose.ui.node.traverseAncestors
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class NestedScrollConnectionNode(
    val nestedScrollSpec: ScrollableNestedScrollConnection,
    val nestedScrollDelegate: NestedScrollDispatcher,
) : Modifier.Node(), TraversableNode {
    /**
     * Set only in onDetach and cleared in onAttach; dispatchPostFling reads it only while this
     * node is detached.
     */
    private var parentNode: NestedScrollConnectionNode? = null
    /**
     * findParentNode and traverseAncestors both compare this key, so only nodes carrying the same
     * string count as parents.
     */
    override val traverseKey: String = "androidx.compose.ui.input.nestedscroll.NestedScrollNode"

    override fun onAttach() {
        val delegate = nestedScrollDelegate
        delegate.nestedScrollNode = this
        // Once attached, the live tree is the source of the parent again, so any parent remembered
        // from an earlier detach is dropped here and on the next line.
        delegate.lastKnownParentNode = null
        parentNode = null
        // A lambda rather than a value, so the ancestor lookup in coroutineScope() runs each time
        // the scope is asked for, not once at attach.
        delegate.calculateNestedScrollScope = { coroutineScope() }
        delegate.scope = coroutineScope
    }

    /**
     * Uses the ancestor's scope when it is active, otherwise this delegate's; throws if
     * neither is available.
     */
    fun coroutineScope(): CoroutineScope {
        // Recursive: each node asks its own parent first, so the outermost active scope wins; with
        // A containing B containing C, C asks B, B asks A, and A has no parent, so it returns its
        // delegate's scope, which B and C then return if it is active.
        val parentScope = findParentNode()?.coroutineScope()
        if (parentScope != null && parentScope.isActive) {
            return parentScope
        }

        return nestedScrollDelegate.scope
            ?: throw IllegalStateException(
                "in order to access nested coroutine scope you need to attach " +
                    "dispatcher to the `Modifier.nestedScroll` first."
            )
    }

    // Walks up the ancestor nodes and returns the nearest node of this class with the same traverse key.
    private fun findParentNode(): NestedScrollConnectionNode? {
        // A detached node has no tree links to read, so it reports no parent.
        if (!this.isAttached) {
            return null
        }
        if (!node.isAttached) {
            error("visitAncestors called on an unattached node")
        }
        // The walk starts at the node just above this one in the same modifier chain, then moves
        // up through ancestor layout nodes.
        var node: Modifier.Node? = this.node.parent
        var layoutNode: LayoutNodeRef? = InternalsHelpers.requireLayoutNode(this)
        while (layoutNode != null) {
            // A layout node whose head lacks the 0x40000 bit in its aggregate child kind set is
            // skipped whole, without visiting its chain.
            if ((layoutNode.nodes.head.aggregateChildKindSet and 0x40000) != 0) {
                while (node != null) {
                    if ((node.kindSet and 0x40000) != 0) {
                        var current: Modifier.Node? = node
                        var stack: MutableVector<Modifier.Node>? = null
                        while (current != null) {
                            if (current is TraversableNode) {
                                // Both the key and the exact class must match, so a subclass with
                                // the same key is not taken.
                                if (traverseKey == current.traverseKey &&
                                    NestedScrollConnectionNode::class.java == current.javaClass
                                ) {
                                    return current as NestedScrollConnectionNode
                                }
                            }
                            // Delegates carrying the bit are searched too: with exactly one,
                            // current moves to it and the loop continues without a stack; with two
                            // or more, current and each such delegate are pushed on the stack.
                            if ((current.kindSet and 0x40000) != 0 && current is DelegatingNode) {
                                var delegate: Modifier.Node? = current.delegate
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.kindSet and 0x40000) != 0) {
                                        if (++count == 1) {
                                            current = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = MutableVector<Modifier.Node>(16)
                                            }
                                            if (current != null) {
                                                stack.add(current)
                                                current = null
                                            }
                                            stack.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            // The next node to check comes from the stack; the inner walk ends
                            // when current is null.
                            current = InternalsHelpers.pop(stack)
                        }
                    }
                    node = node.parent
                }
            }
            // Once a chain is used up, the walk moves to the parent layout node and restarts at
            // its tail, so nearer nodes are found first.
            layoutNode = layoutNode.parent()
            node = layoutNode?.nodes?.tail
        }
        return null
    }

    /**
     * Keeps the parent found here for fling dispatch after detach, and clears the delegate's
     * nestedScrollNode only if it still points at this node.
     */
    override fun onDetach() {
        val found = Ref.ObjectRef<TraversableNode?>()
        // Returning false stops the traversal after the first ancestor visited, so found holds the
        // nearest one or stays null.
        traverseAncestors { found.element = it; false }
        val parent = found.element as NestedScrollConnectionNode?
        this.parentNode = parent
        val delegate = nestedScrollDelegate
        delegate.lastKnownParentNode = parent
        // Another node may have registered with the same dispatcher since, and its registration
        // must not be cleared.
        if (delegate.nestedScrollNode === this) {
            delegate.nestedScrollNode = null
        }
    }

    fun dispatchPreScroll(
        consumedByScroll: Long,
        source: Int,
        availableForScroll: Long,
    ): Long {
        val spec = nestedScrollSpec
        // This node's own share is zero when the spec is disabled or its state is scrolling.
        val computePreScrollDelta = if (spec.enabled) {
            val logic = spec.scrollingLogic
            if (!logic.scrollableState.isScrollInProgress) {
                // The available offset goes through logic.toFloat, then reverseIfNeeded before and
                // after dispatchRawDelta, and the consumed amount is turned back into an offset by
                // toOffset.
                logic.toOffset(logic.reverseIfNeeded(logic.scrollableState.dispatchRawDelta(logic.reverseIfNeeded(logic.toFloat(availableForScroll)))))
            } else {
                0L
            }
        } else {
            0L
        }
        val parent = findParentNode()

        // For example, with (0, 30) available and this node consuming (0, 10), the parent sees (0,
        // 10) more consumed and (0, 20) available; if it consumes (0, 5), the result is (0, 15).
        return Offset.add(
            computePreScrollDelta,
            parent?.dispatchPreScroll(
                Offset.add(consumedByScroll, computePreScrollDelta),
                source,
                Offset.subtract(availableForScroll, computePreScrollDelta)
            ) ?: 0L
        )
    }

    /**
     * Only the parent's result is returned, so a node with no parent reports 0L; adding 0L leaves
     * the value as it is.
     */
    fun dispatchPostScroll(source: Int, availableForScroll: Long): Long {
        val findParentNode = findParentNode()
        val l = findParentNode?.dispatchPostScroll(
            source,
            availableForScroll
        ) ?: 0L
        return Offset.add(l, 0L)
    }

    suspend fun dispatchPreFling(available: Long): PackedVelocity {
        // As in dispatchPostScroll, the result is the parent's velocity, or 0L with no parent.
        val preFling = findParentNode()?.dispatchPreFling(available)?.packedValue ?: 0L
        return PackedVelocity(PackedVelocity.add(preFling, 0L))
    }

    suspend fun dispatchPostFling(consumed: Long, available: Long): PackedVelocity {
        // For example, with (0, 1000) available and the spec taking (0, 400), the parent is
        // offered (0, 600) with 400 added to consumed, and the result is (0, 400) plus whatever
        // the parent reports.
        val preFling = nestedScrollSpec.onPostFling(consumed, available)
        val childConsumedX = preFling.packedValue
        // When detached, the parent remembered at detach time is used.
        val parent = if (this.isAttached) findParentNode() else parentNode
        val postFling = if (parent == null) {
            0L
        } else {
            parent.dispatchPostFling(
                PackedVelocity.add(consumed, childConsumedX),
                PackedVelocity.subtract(available, childConsumedX),
            ).packedValue
        }
        return PackedVelocity(PackedVelocity.add(childConsumedX, postFling))
    }
}

// The node links the walk above reads; ui keeps them internal, so NodeInternals reaches them.
private val Modifier.Node.parent: Modifier.Node? get() = NodeInternals.parent(this)
private val Modifier.Node.child: Modifier.Node? get() = NodeInternals.child(this)
private val Modifier.Node.kindSet: Int get() = NodeInternals.kindSet(this)
private val Modifier.Node.aggregateChildKindSet: Int get() = NodeInternals.aggregateChildKindSet(this)
private val DelegatingNode.delegate: Modifier.Node? get() = NodeInternals.delegate(this)

// Offset plus and minus on packed values.
private fun Offset.Companion.add(a: Long, b: Long): Long = (Offset(a) + Offset(b)).packedValue
private fun Offset.Companion.subtract(a: Long, b: Long): Long = (Offset(a) - Offset(b)).packedValue
