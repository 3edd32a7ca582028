package unnamed

import java.util.concurrent.atomic.AtomicInteger

class CountdownRunner(
    private val tasks: Array<r80>,
    private val index: Int,
    private val remaining: AtomicInteger,
    private val completion: si
) {
    suspend fun run() {
        try {
            tasks[index].a(mo(completion, index))
        } finally {
            // The decrement is in finally, so a task that throws still counts. Only the last task
            // to finish signals completion.
            if (remaining.decrementAndGet() == 0) {
                completion.d(null)
            }
        }
    }
}
