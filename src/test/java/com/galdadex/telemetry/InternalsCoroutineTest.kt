/*
 * Robolectric tests drive coroutine frames, a context wrapper, flow runners and collectors, press
 * ending, a visibility strip, a switch function, tint tables and typeface loading, each through
 * its public calls with small hand-written fakes. Several classes are built with different
 * argument sets plus a trailing integer, and each combination is checked on its own. Collectors
 * are fed values one at a time and their effects are read back from plain lists, holders or state
 * objects. Each test leaves shared app state to TestApp.reset, which runs after it.
 */
package com.galdadex.telemetry

import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.*
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.MotionDurationScale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.font.FontVariation
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.MetadataRepo
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.*
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.flow.Flow
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.*

/** Coroutine frames and collectors, then tints and fonts. */
@RunWith(RobolectricTestRunner::class)
class InternalsCoroutineTest {
    // Runs after every test, whatever its outcome, because some tests write to the shared app
    // container and its preferences.
    @After fun reset() = TestApp.reset()

    // Two chains of wrapped continuations are resumed, one with a value and one with an exception,
    // and both results must reach the same sink.
    @Test fun resumedFramesHandTheValueOrFailureOnThroughTheirOwners() {
        val got = mutableListOf<Result<Any?>>()
        // The sink appends every Result it receives, so got[0] comes from the first chain and
        // got[1] from the second.
        val sink = Continuation<Any?>(EmptyCoroutineContext) { got += it }
        (ResumeContinuation(SuspendSource(), LargeStateMachine(sink)) as Continuation<Any?>).resume("v")
        // The value arrives wrapped in a ResultBox, so the test unwraps it before comparing.
        assertEquals("v", (got[0].getOrNull() as ResultBox).value)
        val boom = IllegalStateException("boom")
        (SuspendStateMachine(SuspendOwner(), SuspendingWrapper(SuspendingCall(), sink)) as Continuation<Any?>).resumeWithException(boom)
        // assertSame shows the very exception instance arrives, not a wrapper around it.
        assertSame(boom, got[1].exceptionOrNull())
    }

    // FailedDelegate holds a context and an exception, and every context operation must answer as
    // if the wrapped context were used directly.
    @Test fun failedDelegateAnswersAsTheContextItWraps() {
        val name = CoroutineName("n")
        val ctx = FailedDelegate(name + Job(), IllegalStateException())
        assertSame(name, ctx[CoroutineName])
        // Removing the Job key leaves no job to find.
        assertNull(ctx.minusKey(Job)[Job])
        assertSame(Dispatchers.IO, ctx.plus(Dispatchers.IO)[ContinuationInterceptor])
        // fold visits each element once; the wrapped context has a name and a job, so the count is
        // 2.
        assertEquals(2, ctx.fold(0) { n, _ -> n as Int + 1 })
    }

    // Two runners share one flows array, one channel and one countdown; each collects the flow at
    // its own index.
    @Test fun countdownRunnersFeedIndexedValuesAndTheLastToFinishCloses() = runBlocking {
        val channel = Channel<IndexedValue<Any?>>(Channel.UNLIMITED)
        val flows = arrayOf<Flow<Any?>>(flowOf(1, 2), flowOf("a"))
        // The countdown starts at the number of runners; toList only returns once the channel is
        // closed, so the test finishing shows the last runner closed it.
        val left = AtomicInteger(2)
        for (i in 0..1) launch { CountdownRunner(flows, i, left, channel).run() }
        // Compared as a set because the runners interleave in no fixed order; each value carries
        // the index of the flow it came from.
        assertEquals(setOf(IndexedValue(0, 1), IndexedValue(0, 2), IndexedValue(1, "a")), channel.toList().toSet())
    }

    // The context adds the test frame clock and a duration scale of 0.5, which frame callbacks
    // must see.
    @Test fun valueEmitterAnimatesTheLevelAndRunsFramesAtTheContextScale() =
        runBlocking(InternalsLifecycleTest.frameClock() + object : MotionDurationScale { override val scaleFactor = 0.5f }) {
            val level = AnimatedValue(Animatable(0f))
            // emitLevel suspends until the tween to 3 finishes, so the value must sit exactly on
            // the target.
            emitLevel(level, 3f, tween(40))
            assertEquals(3f, level.animatable.value)
            val frames = mutableListOf<Pair<Long, Float>>()
            // The callback records each frame's time and scale.
            val job = launch { emitStarted(this, FrameAnimation { t, s -> frames += t to s }) }
            // The test clock yields before each frame, so this loop and the frames interleave
            // until two have been recorded.
            while (frames.size < 2) yield()
            job.cancelAndJoin()
            // Frame times must rise, and every frame must report the context's scale of 0.5.
            assertTrue(frames[1].first > frames[0].first && frames.all { it.second == 0.5f })
        }

    @Test fun changeTrackerRestartsTransformsShowsWhileAttachedAndCountsInteractions() = runBlocking {
        // The holder keeps the job of the latest transform, so the test can check the first one
        // was cancelled.
        val job = Holder<Job?>(null)
        val out = mutableListOf<Any?>()
        // The transform emits its value and then suspends forever, so each job stays active until
        // a newer value replaces it.
        val latest = ChangeTracker(job, this, LatestTransformFlow { c, v -> c.emit(v); awaitCancellation() }, FlowCollector<Any?> { out += it }, 0)
        latest.emit(1)
        val first = job.value!!
        latest.emit(2)
        // A new value cancels the running transform before starting the next one.
        assertTrue(first.isCancelled)
        // Both values reach the collector because each transform emits before it suspends.
        assertEquals(listOf<Any?>(1, 2), out)
        // Cancels the remaining transform so runBlocking, whose scope was passed in, is not left
        // waiting on it.
        job.value!!.cancel()

        val calls = mutableListOf<String>()
        var attached = true
        val host = object : DisplayHost {
            override fun show(content: Any?, callback: DisplayCallback, config: Any?) { calls += "$content $config" }
            override fun hide() { calls += "hide" }
        }
        val state = object : DisplayState { override fun current() = "c"; override val config = "cfg" }
        // The attached flag is read at each emit, so changing it between emits changes the
        // outcome.
        val shown = ChangeTracker(object : AttachableNode { override fun isAttached() = attached }, host, state, object : DisplayCallback {}, 1)
        // True shows the current content with its config, false hides, and a true after detaching
        // does nothing.
        shown.emit(true); shown.emit(false); attached = false; shown.emit(true)
        assertEquals(listOf("c cfg", "hide"), calls)

        val node = IndicationNode()
        // Three counters feed the node's pressed, hovered and focused flags.
        val counts = ChangeTracker(IntHolder(0), IntHolder(0), IntHolder(0), node, 2)
        val press = PressInteraction.Press(Offset.Zero); val enter = HoverInteraction.Enter()
        // Two presses and one cancel leave one press counted, so pressed stays true next to one
        // hover and one focus.
        listOf(press, enter, FocusInteraction.Focus(), PressInteraction.Press(Offset.Zero), PressInteraction.Cancel(press)).forEach { counts.emit(it) }
        assertTrue(node.pressed && node.hovered && node.focused)
        // The exit of the only hover drops that count to zero.
        counts.emit(HoverInteraction.Exit(enter))
        assertFalse(node.hovered)
    }

    @Test fun runOnceEndsAPendingPressOnceAsReleaseOrCancel() = runBlocking {
        val source = MutableInteractionSource()
        val seen = mutableListOf<Interaction>()
        // Unconfined starts collecting at once, so the collector is subscribed before runOnce
        // emits.
        val collecting = launch(Dispatchers.Unconfined) { source.interactions.collect { seen += it } }
        val press = PressInteraction.Press(Offset.Zero)
        val state = androidx.compose.runtime.mutableStateOf<PressInteraction.Press?>(press)
        // With true, the pending press ends as a Release and the state is cleared.
        runOnce(state, true, source)
        // The state is now null, so this second call emits nothing, which leaves a single Release.
        runOnce(state, true, source)
        state.value = press
        // With false, the same pending press ends as a Cancel instead.
        runOnce(state, false, source)
        collecting.cancel()
        assertEquals(listOf(PressInteraction.Release::class, PressInteraction.Cancel::class), seen.map { it::class })
        // The Release carries the original press object.
        assertSame(press, (seen[0] as PressInteraction.Release).press)
        assertNull(state.value)
    }

    @Test fun visibilityStripKeepsTheNewestSixHundredSeconds() = kotlinx.coroutines.test.runTest {
        val levels = androidx.compose.runtime.mutableStateOf<List<Any>>(emptyList())
        val lastFix = androidx.compose.runtime.mutableStateOf<Long?>(null)
        // runCounter runs on the test scheduler's virtual time, so the waits below advance
        // instantly.
        val counter = launch { runCounter(levels, true, lastFix, androidx.compose.runtime.mutableStateOf(0L)) }
        // More than 600 virtual seconds pass, so the size check below shows that older entries are
        // dropped.
        testScheduler.advanceTimeBy(601_000)
        // Once a fix time is set, the next entry is Green instead of Red, as the last two entries
        // show.
        lastFix.value = System.currentTimeMillis()
        testScheduler.advanceTimeBy(1_000)
        // Cancelled so runTest does not wait on the endless counter.
        counter.cancel()
        assertEquals(600, levels.value.size)
        assertEquals(listOf(ColorLevel.Red, ColorLevel.Green), levels.value.takeLast(2))
    }

    @Test fun boolSwitchPassesItsModeFlagAndTheFractionToTheFirstEntryThatAnswers() {
        val target = object : LayoutTarget {}
        // The first entry answers null and is skipped; the second returns its own arguments.
        val entries = arrayOf(SwitchEntry { _, _, _ -> null }, SwitchEntry { t, flag, f -> Triple(t, flag, f) })
        // Index 0 passes flag true and index 1 false; the fraction arrives as a Float whether
        // given as 0.5 or as the Int 2.
        assertEquals(Triple(target, true, 0.5f), BoolSwitchFunction(entries, 0).invoke(target, 0.5))
        assertEquals(Triple(target, false, 2f), BoolSwitchFunction(entries, 1).invoke(target, 2))
        // With no entries that answer, the call returns Unit.
        assertEquals(Unit, BoolSwitchFunction(arrayOf(), 0).invoke(target, 1f))
    }

    @Test fun serviceActionTracksInteractionsForwardsFlagAndProgressAndReloadsPairing() = runBlocking {
        val active = SnapshotStateList<Interaction>()
        val enter = HoverInteraction.Enter(); val focus = FocusInteraction.Focus(); val press = PressInteraction.Press(Offset.Zero)
        // A new action is built for each interaction, so the tracked list lives in active; the
        // same press given twice counts twice.
        listOf(enter, focus, press, press).forEach { ServiceAction(active, 1).emit(it) }
        assertEquals(4, active.size)
        // Each end removes its start, and the Release and Cancel of that press remove one entry
        // each.
        listOf(HoverInteraction.Exit(enter), FocusInteraction.Unfocus(focus), PressInteraction.Release(press), PressInteraction.Cancel(press))
            .forEach { ServiceAction(active, 1).emit(it) }
        assertTrue(active.isEmpty())
        val flags = mutableListOf<Any?>()
        // The flag state is forwarded as its plain boolean.
        ServiceAction(FlowCollector<Any?> { flags += it }, 3).emit(FlagState(true))
        assertEquals(listOf<Any?>(true), flags)
        val progress = mutableFloatStateOf(0f)
        // An Int value is written into the float state, so 42 becomes 42f.
        ServiceAction(progress, 4).emit(42)
        assertEquals(42f, progress.floatValue)
        val vm = MainViewModel(TestApp.app())
        for (uuid in listOf("u", null)) { // the second round rules out the view model's own first reload
            AppContainer.settings().prefs.edit().putString("vehicle_uuid", uuid).commit()
            ServiceAction(vm, 2).emit(null)
            // Waits until the pairing store shows the uuid just written, including null on the
            // second round.
            TestApp.await { AppContainer.pairingStore.pairing.value.vehicleUuid == uuid }
        }
        // Only checks that emitting through a binding over a plain View completes without
        // throwing.
        ServiceAction(PlatformBinding(android.view.View(vm.getApplication())), 0).emit(null)
    }

    @Test fun tintTablesGiveEachTintedDrawableItsListAndBuildButtonAndRatingBarDrawables() {
        val app = RuntimeEnvironment.getApplication()
        val tints = TintHelper(0)
        // The tab indicator's list gives this colour for an empty state set.
        assertEquals(0xFF9E9E9E.toInt(), tints.getTintList(app, R.drawable.abc_tab_indicator_material)!!.getColorForState(intArrayOf(), 0))
        assertNotNull(tints.getTintList(app, R.drawable.abc_switch_thumb_material))
        // Drawables missing from the tint tables get no list at all.
        assertNull(tints.getTintList(app, R.drawable.abc_textfield_default_mtrl_alpha))
        val button = TintHelper.createButtonColorStateList(app, Color.RED)
        assertEquals(Color.RED, button.getColorForState(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed), 0))
        // An empty state set gives transparent rather than the blue default passed in, so the list
        // ends in a catch-all entry.
        assertEquals(Color.TRANSPARENT, button.getColorForState(intArrayOf(), Color.BLUE))
        val bar = TintHelper.createRatingBarDrawable(DrawableManager(), app, android.R.dimen.app_icon_size)
        // The layers come in background, secondary progress, progress order.
        assertEquals(listOf(android.R.id.background, android.R.id.secondaryProgress, android.R.id.progress), (0..2).map { bar.getId(it) })
        val tiled = bar.getDrawable(2) as BitmapDrawable
        assertEquals(Shader.TileMode.REPEAT, tiled.tileModeX)
        // The background and progress layers share one bitmap, and progress repeats it
        // horizontally.
        assertSame((bar.getDrawable(0) as BitmapDrawable).bitmap, tiled.bitmap)
        // The bitmap is as wide as the given dimension in pixels.
        assertEquals(app.resources.getDimensionPixelSize(android.R.dimen.app_icon_size), tiled.bitmap.width)
        TintHelper.applyTintFilter(tiled, Color.BLUE, null)
        // With no mode given, the filter uses SRC_IN with the colour.
        assertEquals(PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN), tiled.colorFilter)
    }

    @Test fun emojiLoaderReportsFromItsOwnThreadAndTypefacesGetAdjustedAxesOrNullWhenMissing() {
        val init = CameraTypefaceInitializer(RuntimeEnvironment.getApplication(), 0.toByte())
        // Each callback completes the future; only the failure path records the thread name, and
        // that is the path the test expects.
        val thread = CompletableFuture<String>()
        init.load(object : EmojiCompat.MetadataRepoLoaderCallback() {
            override fun onLoaded(repo: MetadataRepo) { thread.complete("loaded") }
            override fun onFailed(t: Throwable?) { thread.complete(Thread.currentThread().name) }
        })
        // The report must come from the loader's own thread; the 10-second timeout keeps a stalled
        // loader from hanging the test.
        assertEquals("EmojiCompatInitializer", thread.get(10, TimeUnit.SECONDS))
        // Robolectric loads any resource file as a font, so the star stands in for one with axes.
        val axes = listOf(FontVariation.weight(700), FontVariation.width(75f))
        assertNotNull(init.createTypeface(FontRequest(R.drawable.abc_star_black_48dp, axes)))
        // PaintCache holds the last paint used, whose settings list every requested axis.
        assertEquals("'wght' 700.0, 'wdth' 75.0", PaintCache.paints.get()!!.fontVariationSettings)
        // The weight adjustment of 300 raises weight 700 to 1000, and width is unchanged.
        RuntimeEnvironment.getApplication().resources.configuration.fontWeightAdjustment = 300
        init.createTypeface(FontRequest(R.drawable.abc_star_black_48dp, axes))
        assertEquals("'wght' 1000.0,'wdth' 75.0", PaintCache.paints.get()!!.fontVariationSettings)
        // Resource id 0 gives no typeface instead of throwing.
        assertNull(init.createTypeface(FontRequest(0, axes)))
    }
}
