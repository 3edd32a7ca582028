package unnamed

class DelayedRunner(
    private val owner: nd0,
    private val handler: eh1,
    private val timing: sf1,
    private val type: Byte
) {
    suspend fun run() {
        // timing.c is read at call time, not at construction.
        val delay = timing.c
        owner.g(handler, k61(delay))
    }
}
