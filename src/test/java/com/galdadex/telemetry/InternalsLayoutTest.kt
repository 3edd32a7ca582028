/*
 * Robolectric tests check layout, node, pointer, drawing and interaction pieces through their
 * public calls. Some tests attach nodes inside a real activity's composition and then dispatch to
 * them. Others call the pieces directly with hand-built placeables, proxies, frame clocks and
 * interaction sources, and read back what was placed, drawn or emitted. Helpers wrap existing
 * nodes into modifier elements and build scroll nodes that record every amount offered to them.
 */
package com.galdadex.telemetry

import android.graphics.Bitmap
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.foundation.gestures.*
import androidx.compose.foundation.interaction.*
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.*
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.*
import androidx.compose.ui.graphics.*
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.*
import androidx.compose.ui.window.SecureFlagPolicy
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import unnamed.*

/** Layout, node, pointer and interaction pieces of the library copies, each through its public surface. */
@RunWith(RobolectricTestRunner::class)
class InternalsLayoutTest {
    @After fun reset() = TestApp.reset()

    // Wraps a node the test already holds, so the test can call the node Compose attaches;
    // equality and hash follow node identity.
    private class Attach(val node: Modifier.Node) : ModifierNodeElement<Modifier.Node>() {
        override fun create() = node
        override fun update(node: Modifier.Node) {}
        override fun hashCode() = node.hashCode()
        override fun equals(other: Any?) = other is Attach && other.node === node
    }

    /** Scrolls up to [limit] px a step, recording what it is offered; a fling scrolls its velocity once. */
    private fun scrollNode(limit: Float, got: MutableList<Float>) = NestedScrollConnectionNode(
        ScrollableNestedScrollConnection(true, ScrollingLogic(ScrollableState { got += it; it.coerceAtMost(limit) }, Orientation.Vertical, false, object : FlingBehavior {
            // Returns the velocity left after scrolling it once: for 500 with a limit of 30, 470
            // remains.
            override suspend fun ScrollScope.performFling(initialVelocity: Float) = initialVelocity - scrollBy(initialVelocity)
        })), NestedScrollDispatcher())

    // Constraints is a value class; reflection unboxes it to the packed Long that the pieces take
    // as a raw argument.
    private fun Constraints.packed() = javaClass.getMethod("unbox-impl").invoke(this) as Long

    @Test fun nestedScrollPassesTheRemainderToTheNearestAncestorOfItsKind() {
        val outerGot = mutableListOf<Float>()
        val innerGot = mutableListOf<Float>()
        val outer = scrollNode(1000f, outerGot)
        val inner = scrollNode(30f, innerGot)
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            Box(Modifier.then(Attach(outer))) { Box(Modifier.size(10.dp).then(Attach(inner))) }
        }
        // Idling lets composition attach both nodes and link the inner one to its outer ancestor
        // before dispatch.
        ShadowLooper.idleMainLooper()
        // The inner node takes 30 of the 100 and offers the 70 left to the outer node, which
        // scrolls all of it, so the whole 100 is reported.
        assertEquals(Offset(0f, 100f), Offset(inner.dispatchPreScroll(0L, 1, Offset(0f, 100f).packedValue)))
        assertEquals(listOf(100f) to listOf(70f), innerGot to outerGot)
        // Fling: the inner node scrolls 30 of 500, its ancestor the 470 left.
        assertEquals(Offset(0f, 500f).packedValue, runBlocking { inner.dispatchPostFling(0L, Offset(0f, 500f).packedValue) }.packedValue)
        assertEquals(listOf(100f, 500f) to listOf(70f, 470f), innerGot to outerGot)
    }

    @Test fun parentedPointerChangeConsumesThroughItsRootAndPressesAtItsPosition() {
        // Every change gets the same fields, so only the parent link differs between them.
        fun change(parent: PointerInputChange?) = PointerInputChange(1L, 5L, Offset(1f, 2f).packedValue, true, 1f, 4L, 0L,
            false, false, 1, 0L, 1f, 0L).also { it.parent = parent }
        val root = change(null)
        // The leaf's parent has the root as its own parent, giving a three-level chain.
        val leaf = change(change(root))
        leaf.consume()
        // Consuming the leaf marks the root, whose flag isConsumed reads; the leaf's own consumed
        // field stays false.
        assertTrue(root.consumed && leaf.isConsumed && !leaf.consumed)
        assertTrue("$leaf", "position=Offset(1.0, 2.0), pressed=true" in "$leaf" && "isConsumed=true, type=Touch" in "$leaf")

        val press = object : PressGestureScope, Density by Density(1f) {
            override suspend fun awaitRelease() {}
            override suspend fun tryAwaitRelease() = true
        }
        var pressedAt: Offset? = null
        // The runner passes the change's position to the press callback.
        runBlocking { DelayedRunner({ pressedAt = it }, press, leaf, 0).run() }
        assertEquals(Offset(1f, 2f), pressedAt)
        // Kotlin sees the Continuation-taking Java method as a suspend function.
        val event = object : PointerEventData {}
        val handler = PointerEventHandler { _, e -> yield(); e }
        // The handler yields, then hands back the same event object it was given.
        assertSame(event, runBlocking { handler.handlePointerEvent(object : PointerScope {}, event) })
    }

    @Test fun rowPlacesTitleClearOfNavigationAndCentresVertically() {
        val placed = mutableMapOf<Int, IntOffset>()
        // Placements are keyed by width, so the three children need distinct widths.
        class Child(w: Int, h: Int) : Placeable() {
            init { measuredSize = IntSize(w, h) }
            override fun get(alignmentLine: AlignmentLine) = AlignmentLine.Unspecified
            override fun placeAt(position: IntOffset, zIndex: Float, layerBlock: (GraphicsLayerScope.() -> Unit)?) { placed[width] = position }
        }
        val scope = object : Placeable.PlacementScope() {
            override val parentWidth = 200
            override val parentLayoutDirection = LayoutDirection.Ltr
        }
        val row = Constraints.fixed(200, 40).packed()
        // A fixed 200 by 40 row at density 2 places the navigation icon, the title and the
        // actions.
        PlaceRowLayout(Child(20, 20), 40, Child(50, 10), Child(30, 16), row, PixelDensity(Density(2f)), TopAppBarMeasurePolicy(), 0, 0).invoke(scope)
        // The 12.dp title inset (24 px) beats the 20 px navigation icon; actions end at the row's end.
        assertEquals(mapOf(20 to IntOffset(0, 10), 50 to IntOffset(24, 15), 30 to IntOffset(170, 12)), placed)

        val box = DensityConstraints(Density(2f), row)
        // Instances with equal density and packed constraints are equal, and a one-pixel height
        // difference breaks equality.
        assertEquals(box, DensityConstraints(Density(2f), row))
        assertNotEquals(box, DensityConstraints(Density(2f), Constraints.fixed(200, 41).packed()))
        // The string form spells out the constraint fields.
        assertTrue("$box", "maxHeight = 40" in "$box")
    }

    @Test fun sizeCheckWindowFlagsAndScrollOffsetValues() {
        // The check is true only for a specified size.
        assertEquals(listOf(false, true), listOf(Size.Unspecified, Size(1f, 2f)).map { SpecifiedSizeCheck({ it.packedValue }, 0).invoke() })
        val popup = SecureWindowFlags(false, SecureFlagPolicy.SecureOn, false)
        // The flags are compared as the raw integer they combine into.
        assertEquals(270856, popup.flags)
        val plain = SecureWindowFlags(true, SecureFlagPolicy.Inherit, true)
        // Changed settings give different flags, the Inherit policy sets isInherit, and the two
        // instances are not equal.
        assertTrue(plain.flags == 262144 && plain.isInherit && plain != popup)

        val offset = ScrollOffsetState()
        // update returns true when any input differs from the previous call: repeated inputs give
        // false, while adding a matrix or changing the last value gives true.
        assertEquals(listOf(true, false, true, true), listOf(
            offset.update(1L, 2L, null, 1, -1), offset.update(1L, 2L, null, 1, -1),
            offset.update(1L, 2L, FloatArray(16), 1, -1), offset.update(1L, 2L, null, 1, -2)))
        // The last two integers are packed, 1 into the high 32 bits and −2 into the low ones,
        // giving 0x1FFFFFFFE.
        assertEquals(0x1FFFFFFFEL, offset.lastPacked)
    }

    @Test fun drawPiecesBuildTheirCacheAndDefaultContent() {
        val builds = mutableListOf<String>()
        // Each block records its name when its draw cache is built.
        fun block(name: String) = { s: Any? -> builds += name; (s as CacheDrawScope).onDrawBehind {} }
        // Keeping the modifier in state means swapping it causes recomposition.
        val binding = mutableStateOf(NodeBinding(block("first")))
        // Own recomposer and clock: Robolectric keeps the shared UI dispatcher across tests.
        val clock = BroadcastFrameClock()
        val recomposer = Recomposer(clock + Dispatchers.Unconfined)
        CoroutineScope(clock + Dispatchers.Unconfined).launch { recomposer.runRecomposeAndApplyChanges() }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContentView(ComposeView(activity).apply {
            setParentCompositionContext(recomposer)
            setContent { Box(Modifier.size(10.dp).then(binding.value)) }
        })
        // Idles the looper, then draws the window into a bitmap, which is what builds the cache.
        fun draw() { ShadowLooper.idleMainLooper(); activity.window.decorView.draw(android.graphics.Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888))) }
        draw()
        binding.value = NodeBinding(block("second"))
        // The apply notification lets the recomposer see the state change, and the sent frame runs
        // the recomposition.
        Snapshot.sendApplyNotifications()
        clock.sendFrame(0L)
        draw()
        recomposer.cancel()
        // Each binding built its cache exactly once, in order.
        assertEquals(listOf("first", "second"), builds)

        val drawn = mutableListOf<Any?>()
        // The proxy canvas records every call except save and restore, with the colour of its last
        // argument, assumed to be a paint.
        val canvas = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Canvas::class.java)) { _, m, a ->
            if (m.name != "save" && m.name != "restore") drawn += m.name to (a.last() as Paint).color; null } as Canvas
        for (it in listOf(LayerBackend.DEFAULT_DRAW_BLOCK, LayerDefaults.DEFAULT_SPEC)) {
            CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, canvas, Size(4f, 4f)) { it(this) }
        }
        // Between them, the two defaults make exactly one call: a transparent rectangle.
        assertEquals(listOf("drawRect" to Color.Transparent), drawn)
        // The proxy forwards each call to the interface's default method, so clip reads the
        // default value.
        val layer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LayerBackend::class.java)) { p, m, a -> InvocationHandler.invokeDefault(p, m, *(a ?: arrayOf())) } as LayerBackend
        assertTrue(layer.clip)
        val host: ViewHost = object : BaseTouchView(activity) {}
        assertSame(activity, (host as View).context)
    }

    // Each frame is 16 ms later than the last and counted, without suspending, so frames run
    // straight through.
    private class Clock : MonotonicFrameClock {
        var frames = 0
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R) = onFrame(16_000_000L * ++frames)
    }

    @Test fun interactionPiecesEmitFocusAndAnimateElevation() {
        val source = MutableInteractionSource()
        val seen = mutableListOf<Interaction>()
        val press = PressInteraction.Press(Offset.Zero)
        runBlocking {
            // An undispatched start subscribes the collector before any emit.
            val job = launch(start = CoroutineStart.UNDISPATCHED) { source.interactions.collect { seen += it } }
            // In this order, the types give Press, Cancel, Cancel and Release, as the list below
            // shows.
            for (type in listOf(2, 0, 1, 3)) EventEmitter(InteractionSourceHolder(source), press, type.toByte()).emit()
            // With no source held, nothing is emitted.
            EventEmitter(InteractionSourceHolder(null), press, 2).emit()
            // Lets the collector take the last emission before it is cancelled.
            yield()
            job.cancel()
        }
        assertEquals(listOf("Press", "Cancel", "Cancel", "Release"), seen.map { it.javaClass.simpleName })
        // Every Cancel and Release carries the original press.
        assertTrue(seen.all { ((it as? PressInteraction.Cancel)?.press ?: (it as? PressInteraction.Release)?.press ?: it) === press })

        val found = Ref.ObjectRef<Boolean>()
        // The setter stores and returns the answer of a target that answers true for 4.
        assertEquals(true, FlowStateSetter(found, 4).invoke(FocusRequestTarget { if (it == 4) true else null }))
        assertEquals(true, found.element)

        // Frames per call: same target none, snap none, hover-out (120 ms) fewer than press-out and focus-out (150 ms).
        val clock = Clock()
        val elevation = Animatable(0.dp, Dp.VectorConverter)
        val steps = listOf(0.dp to null, 6.dp to null, 0.dp to null, 12.dp to PressInteraction.Press(Offset.Zero), 0.dp to null,
            8.dp to FocusInteraction.Focus(), 0.dp to null, 2.dp to DragInteraction.Start())
        val frames = runBlocking(clock) {
            steps.mapIndexed { i, (to, by) ->
                val before = clock.frames
                // Only the second step passes false, which snaps to 6 dp without frames.
                animateElevation(elevation, to, i != 1, ElevationLevels(12.dp, 6.dp, 8.dp), by)
                clock.frames - before
            }
        }
        assertEquals(2.dp, elevation.value)
        // The first call is already at its target, the snap takes no frames, a hover-out is
        // shorter than a press-out, and a focus-out matches a press-out.
        assertTrue("$frames", frames[0] == 0 && frames[1] == 0 && frames[2] in 1 until frames[4] && frames[6] == frames[4] && frames[7] > 0)
    }
}
