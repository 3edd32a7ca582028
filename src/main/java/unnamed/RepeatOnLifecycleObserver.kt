/*
 * Ties lifecycle events to a coroutine. Each start event launches a fresh job into the shared
 * launchedJob reference, and each cancel event cancels that job and clears it. ON_DESTROY resumes
 * the caller that is suspended on cont.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Repeat-on-lifecycle observer: [startEvent] launches [block] (the mutex keeps a new run from
 * overlapping the cancelled one), [cancelEvent] cancels it, ON_DESTROY resumes the waiting caller.
 */
class RepeatOnLifecycleObserver(
    private val startEvent: Lifecycle.Event?,
    private val launchedJob: Ref.ObjectRef<Job?>,
    private val scope: CoroutineScope,
    private val cancelEvent: Lifecycle.Event?,
    private val cont: CancellableContinuation<Unit>,
    private val mutex: Mutex,
    private val block: suspend CoroutineScope.() -> Unit
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == startEvent) {
            // cancel() does not wait for the old run to finish, so the mutex holds a new run back
            // until the cancelled one has released it.
            launchedJob.element = scope.launch { mutex.withLock { coroutineScope { block() } } }
            return
        }
        if (event == cancelEvent) {
            launchedJob.element?.cancel()
            launchedJob.element = null
        }
        // This is checked after the cancel branch, so if ON_DESTROY is also the cancel event, the
        // job is cancelled before the caller resumes.
        if (event == Lifecycle.Event.ON_DESTROY) cont.resume(Unit)
    }
}
