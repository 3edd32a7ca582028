/*
 * Robolectric tests cover a process lifecycle tracker, a lifecycle-bound task, window styling,
 * platform shells, a service-enabled check, Room's multi-instance invalidation service and its
 * callback list, and a table-version change tracker. They also check the equality and hashing of
 * two small value types. Lifecycle tests move a registry by hand and yield between moves, so
 * observers and launched blocks react before the next step. The shared frameClock below gives
 * animation tests frames 16 ms apart.
 */
package com.galdadex.telemetry

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.snap
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.*
import androidx.lifecycle.Lifecycle.Event.*
import androidx.room.*
import com.galdadex.telemetry.telemetry.TelemetryService
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.*

/** Lifecycle and window pieces, then the work and room helpers. */
@RunWith(RobolectricTestRunner::class)
class InternalsLifecycleTest {
    // Runs TestApp.reset after every test.
    @After fun reset() = TestApp.reset()

    @Test fun processLifecycleResumesOnceAndAResumeCancelsThePendingPause() {
        val t = AppLifecycleTracker()
        val events = mutableListOf<Lifecycle.Event>()
        t.lifecycle.addObserver(LifecycleEventObserver { _, e -> events += e })
        // The second resume dispatches nothing new.
        t.activityResumed(); t.activityResumed()
        assertEquals(listOf(ON_CREATE, ON_START, ON_RESUME), events)
        // A pending pause is simulated by posting the pause runnable 700 ms ahead on the main
        // looper.
        t.handler = Handler(Looper.getMainLooper())
        t.handler.postDelayed(t.pauseRunnable, 700)
        // With the count back at zero, the next resume is treated as the first.
        t.resumedCount = 0
        t.activityResumed()
        // That resume must remove the pending pause.
        assertFalse(t.handler.hasCallbacks(t.pauseRunnable))
    }

    @Test fun lifecycleTaskRepeatsItsBlockPerStartAndEndsOnDestroy() = runBlocking {
        // createUnsafe skips main-thread checks, since the registry is driven from the runBlocking
        // thread.
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry.createUnsafe(this) }
        val reg = owner.lifecycle
        reg.currentState = Lifecycle.State.CREATED
        val runs = mutableListOf<String>()
        // The block records each start, then a matching end when it is cancelled.
        val block: suspend CoroutineScope.() -> Unit = { runs += "run"; try { awaitCancellation() } finally { runs += "end" } }
        val task = launch { LifecycleTask(reg, Lifecycle.State.STARTED, this, block, 1).run(this) }
        // Lets the task register its observer before the state moves.
        yield()
        // Each move to STARTED starts a run, and each drop back to CREATED cancels it.
        repeat(2) { reg.currentState = Lifecycle.State.STARTED; yield(); reg.currentState = Lifecycle.State.CREATED; yield() }
        reg.currentState = Lifecycle.State.DESTROYED
        // Destroying the lifecycle ends the task, so join returns.
        task.join()
        assertEquals(listOf("run", "end", "run", "end"), runs)
        // The task removed its observer once it ended.
        assertEquals(0, reg.observerCount)
    }

    @Test fun lifecycleTaskAnimatesToTheNewestQueuedValueAndForwardsTheOtherType() = runBlocking(frameClock()) {
        // The channel is closed and holds 1f and 2f before the task starts.
        val channel = Channel<Any?>(Channel.UNLIMITED).apply { trySend(1f); trySend(2f); close() }
        @Suppress("UNCHECKED_CAST") val anim = Animatable(0f) as Animatable<Any?, AnimationVector>
        val seen = mutableListOf<Any?>()
        coroutineScope { LifecycleTask(channel, anim, mutableStateOf(snap<Any?>()), mutableStateOf<((Any?) -> Unit)?>({ seen += it }), 0).run(this) }
        // Only the newest queued value is animated to and passed on.
        assertEquals(listOf<Any?>(2f), seen)
        // Objects of marker interfaces, so the forwarding can be checked by identity.
        val i = object : by1 {}; val s = object : ac {}; val k = object : kk {}; val b = object : bg2 {}; val items = arrayListOf<Any?>(1)
        var args: List<Any?> = listOf()
        // The other variant forwards its five arguments to the lambda in order.
        LifecycleTask({ a, c, d, e, f -> args = listOf(a, c, d, e, f) }, i, s, k, items, b).run(this)
        assertEquals(listOf(i, s, k, items, b), args)
    }

    @Test fun windowStylerTurnsEdgeToEdgeWithBarColoursAndIconsFromTheFlags() {
        val w = Robolectric.buildActivity(Activity::class.java).setup().get().window
        // With flags true then false, status icons are not light and navigation icons are.
        WindowStyler().applyWindowStyle(SystemBarStyle(1, 2), SystemBarStyle(3, 4), w, w.decorView, true, false)
        // The status colour is the first style's second value, and the navigation colour is the
        // second style's first value.
        assertEquals(2, w.statusBarColor)
        assertEquals(3, w.navigationBarColor)
        val c = WindowInsetsControllerCompat(w, w.decorView)
        assertFalse(c.isAppearanceLightStatusBars)
        assertTrue(c.isAppearanceLightNavigationBars)
    }

    @Test fun platformShellsPickByLevelDefaultToFalseAndInitialiseOnce() {
        assertTrue(PlatformCompat.IMPL is ModernPlatformImpl)
        val filter = object : RequestFilter {}
        // Both filter methods default to false for null input.
        assertFalse(filter.matchesKey(null) || filter.matchesEvent(null))
        assertEquals(0, SharedInit.defaultFlags)
        // The shared instance reports false from initialize.
        assertFalse(Bootstrap.INSTANCE.initialize())
    }

    @Test fun serviceEnabledCheckUsesExplicitStateThenTheManifest() {
        val app = RuntimeEnvironment.getApplication()
        val pm = app.packageManager
        val svc = ComponentName(app, TelemetryService::class.java)
        val enabled = IsServiceEnabledFunction.INSTANCE
        // With no explicit state set, the manifest entry decides, and the service is enabled
        // there.
        assertEquals(true, enabled.invoke(pm, svc))
        // A component unknown to the package manager counts as not enabled.
        assertEquals(false, enabled.invoke(pm, ComponentName(app, "x.Missing")))
        // An explicit disabled state overrides the manifest.
        pm.setComponentEnabledSetting(svc, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0)
        assertEquals(false, enabled.invoke(pm, svc))
    }

    @OptIn(ExperimentalRoomApi::class)
    @Test fun deadInvalidationClientNoLongerReceivesNorSendsInvalidations() {
        // The service is created directly, and onBind supplies its binder.
        val service = MultiInstanceInvalidationService()
        val binder = IMultiInstanceInvalidationService.Stub.asInterface(service.onBind(Intent()))
        val got = mutableListOf<String>()
        fun client(tag: String) = object : IMultiInstanceInvalidationCallback.Stub() {
            override fun onInvalidation(tables: Array<String>) { got += tag + tables.joinToString() }
        }
        val a = client("a")
        val idA = binder.registerCallback(a, "db")
        val idB = binder.registerCallback(client("b"), "db")
        // A broadcast reaches every other client on the same database, so only b receives t.
        binder.broadcastInvalidation(idA, arrayOf("t"))
        // After a's death is reported, a broadcast under its id reaches nobody, and b's broadcast
        // finds no other live client.
        InvalidationCallbackList(service).onCallbackDied(a, idA)
        binder.broadcastInvalidation(idA, arrayOf("u"))
        binder.broadcastInvalidation(idB, arrayOf("v"))
        assertEquals(listOf("bt"), got)
    }

    @Test fun changeTrackerEmitsAllTablesFirstThenOnlyThoseWhoseVersionChanged() = runBlocking {
        val out = mutableListOf<Set<String>>()
        // The trailing array gives each table its version slot: a uses slot 2, b slot 0 and c slot
        // 1; no previous versions exist yet.
        val tracker = ChangeTracker(Holder<IntArray?>(null), FlowCollector { out += it }, arrayOf("a", "b", "c"), intArrayOf(2, 0, 1))
        // With no previous versions, every table is emitted.
        tracker.emit(intArrayOf(1, 1, 1))
        // Unchanged versions emit nothing.
        tracker.emit(intArrayOf(1, 1, 1))
        // Slot 2 goes 1→6 (a) and slot 0 goes 1→5 (b), while slot 1 stays at 1 (c), so a and b are
        // emitted.
        tracker.emit(intArrayOf(5, 1, 6))
        assertEquals(listOf(setOf("a", "b", "c"), setOf("a", "b")), out)
    }

    @Test fun networkStateAndObjectPairCompareEveryFieldAndHashLikeDataClasses() {
        // Each bit of the index sets one field, covering all 32 combinations.
        val all = (0 until 32).map { NetworkState(it and 1 != 0, it and 2 != 0, it and 4 != 0, it and 8 != 0, it and 16 != 0) }
        for (i in 0 until 32) for (j in 0 until 32) assertEquals(i == j, all[i] == all[j])
        for (s in all) assertEquals(listOf(s.isConnected, s.isValidated, s.isMetered, s.isNotRoaming, s.isBlocked)
            .fold(0) { acc, f -> acc * 31 + f.hashCode() }, s.hashCode())
        val p = ObjectPair(null, "b")
        assertEquals(p, ObjectPair(null, "b"))
        // The null field counts as zero, leaving the hash of "b".
        assertEquals("b".hashCode(), p.hashCode())
        assertNotEquals(p, ObjectPair("b", null))
        assertTrue(ObjectPair("a", "b").matches("a", "b"))
        assertFalse(ObjectPair("a", "b").matches("a", "c"))
        // matches throws NullPointerException when the first value is null.
        assertThrows(NullPointerException::class.java) { p.matches(null, "b") }
    }

    companion object {
        /** A frame clock whose frames come 16 ms apart, each after a yield so other coroutines run. */
        fun frameClock() = object : MonotonicFrameClock {
            var now = 0L
            // Yields before each frame, so other coroutines run between frames.
            override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R { yield(); now += 16_000_000; return onFrame(now) }
        }
    }
}
