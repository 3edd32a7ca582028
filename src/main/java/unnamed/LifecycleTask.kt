/*
 * Runs one of three jobs chosen by type. Type 0 drains a channel, skips to a newer value when one
 * is already queued, and launches one ValueUpdate per pass in the owner scope. Type 1 registers a
 * RepeatOnLifecycleObserver and suspends. The observer gets the start and cancel events for the
 * target state, a job slot and the continuation. On exit, type 1 cancels any launched job and
 * removes the observer. The secondary constructor fixes the type at 2, which takes the last branch
 * and passes the stored arguments to receiver.a.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex

class LifecycleTask(
    private val state: Any?,
    private val source: Any?,
    private val handler: Any?,
    private val action: Any?,
    private val type: Byte
) {
    /**
     * Set only by the secondary constructor and read only in the last branch of run.
     */
    private lateinit var receiver: ai2
    private lateinit var input: by1

    constructor(
        receiver: ai2,
        input: by1,
        state: ac,
        source: kk,
        handler: ArrayList<Any?>,
        action: bg2
    ) : this(state, source, handler, action, 2) {
        this.receiver = receiver
        this.input = input
    }

    suspend fun run(owner: CoroutineScope) {
        when (type.toInt()) {
            0 -> {
                val channel = state as Channel<Any?>
                val iterator = channel.iterator()
                while (iterator.hasNext()) {
                    val received = iterator.next()
                    // Prefer a newer value that is already waiting.
                    val latest = channel.tryReceive().getOrNull() ?: received
                    // Example: with 1 and 2 queued, next() takes 1 and tryReceive takes 2, so only
                    // 2 is used. Each pass consumes at most two values, and a third queued value
                    // is left for the next pass.
                    val update = ValueUpdate(latest, source as Animatable<Any?, AnimationVector>, handler as State<AnimationSpec<Any?>>, action as State<((Any?) -> Unit)?>, 1)
                    // The update is launched rather than awaited, so the loop keeps draining the
                    // channel while an earlier update still runs.
                    owner.launch { update.invoke(this) }
                }
            }
            1 -> {
                val lifecycle = state as Lifecycle
                // A destroyed lifecycle cannot move to another state, so this returns at once
                // without registering anything.
                if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
                // Ref holders let the finally block see the job and the observer that are created
                // inside the suspend lambda.
                val launchedJob = Ref.ObjectRef<Job?>()
                val observer = Ref.ObjectRef<LifecycleEventObserver?>()
                try {
                    // Nothing here resumes cont, so this stays suspended until the observer
                    // resumes it or the caller is cancelled.
                    suspendCancellableCoroutine<Unit> { cont ->
                        val targetState = source as Lifecycle.State
                        val scope = handler as CoroutineScope
                        val block = action as suspend CoroutineScope.() -> Unit
                        // Events that start and cancel the work for the target state.
                        val startEvent = when (targetState) {
                            Lifecycle.State.CREATED -> Lifecycle.Event.ON_CREATE
                            Lifecycle.State.STARTED -> Lifecycle.Event.ON_START
                            Lifecycle.State.RESUMED -> Lifecycle.Event.ON_RESUME
                            else -> null
                        }
                        // For INITIALIZED or DESTROYED, both the start event and the cancel event
                        // are null.
                        val cancelEvent = when (targetState) {
                            Lifecycle.State.CREATED -> Lifecycle.Event.ON_DESTROY
                            Lifecycle.State.STARTED -> Lifecycle.Event.ON_STOP
                            Lifecycle.State.RESUMED -> Lifecycle.Event.ON_PAUSE
                            else -> null
                        }
                        val eventObserver = RepeatOnLifecycleObserver(startEvent, launchedJob, scope, cancelEvent, cont, Mutex(), block)
                        observer.element = eventObserver
                        lifecycle.addObserver(eventObserver)
                    }
                } finally {
                    // This runs on return, failure or cancellation, so neither the launched block
                    // nor the observer outlives this call.
                    launchedJob.element?.cancel(null)
                    observer.element?.let { lifecycle.removeObserver(it) }
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val items = handler as ArrayList<Any?>
                // The stored fields are cast back to the secondary constructor's parameter types.
                receiver.a(input, state as ac, source as kk, items, action as bg2)
            }
        }
    }
}
