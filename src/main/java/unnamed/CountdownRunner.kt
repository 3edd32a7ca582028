package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.yield

class CountdownRunner(
    private val tasks: Array<r80>,
    private val index: Int,
    private val remaining: AtomicInteger,
    private val completion: si
) {
    suspend fun run() {
        try {
            tasks[index].collect { completion.send(IndexedValue(index, it)); yield() }
        } finally {
            // The decrement is in finally, so a task that throws still counts. Only the last task
            // to finish signals completion.
            if (remaining.decrementAndGet() == 0) {
                completion.close(null)
            }
        }
    }
}
