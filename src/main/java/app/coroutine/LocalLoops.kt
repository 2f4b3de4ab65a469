/*
 * ThreadLocal gives each thread its own instance, so the queue and counter are only touched from
 * that thread. DispatchedStep queues here while isUnconfinedActive holds.
 */
package app.coroutine

/**
 * The per-thread queue of undispatched resumes: while one runs, the ones it starts wait here
 * instead of nesting on the stack.
 */
class LocalLoops private constructor() {
    private var useCount = 0L
    private val queue = ArrayDeque<QueuedTask>()

    fun isUnconfinedActive(): Boolean = useCount >= UNCONFINED

    fun incrementUseCount(unconfined: Boolean) {
        useCount += if (unconfined) UNCONFINED else 1L
    }

    /** Drops the unconfined use that [incrementUseCount] (true) took. */
    fun decrementUseCount() {
        useCount -= UNCONFINED
    }

    fun dispatchUnconfined(task: QueuedTask) {
        queue.addLast(task)
    }

    /** Runs the oldest queued task; false when none was waiting. */
    fun processNextUnconfined(): Boolean {
        val task = queue.removeFirstOrNull() ?: return false
        task.run()
        return true
    }

    companion object {
        /**
         * Unconfined uses count in units of 2^32 and plain ones in units of 1. Three plain uses
         * give 3, still inactive; one unconfined use on top gives 4294967299, which is active.
         */
        private const val UNCONFINED = 1L shl 32
        private val loops = ThreadLocal.withInitial { LocalLoops() }

        @JvmStatic
        fun current(): LocalLoops = loops.get()
    }
}
