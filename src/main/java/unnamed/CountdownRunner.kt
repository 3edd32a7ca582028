/*
 * Collects the flow at one index of a shared array and sends each value, tagged with that index,
 * to a channel; whichever runner brings the shared counter to zero closes the channel, even after
 * failure.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.yield

class CountdownRunner(
    private val tasks: Array<Flow<Any?>>,
    private val index: Int,
    private val remaining: AtomicInteger,
    private val completion: SendChannel<IndexedValue<Any?>>
) {
    suspend fun run() {
        try {
            tasks[index].collect { completion.send(IndexedValue(index, it)); yield() }
        } finally {
            if (remaining.decrementAndGet() == 0) {
                completion.close(null)
            }
        }
    }
}
