/*
 * DispatchedStep is the subclass; getSuccessfulResult unwraps a CancellableResult, so
 * CancellableResult(7, h) gives 7, and any other state comes back as it is.
 */
package app.coroutine

import common.Result

/**
 * A resume waiting to run: it holds the state (value, failure or CancellableResult) and the mode
 * (0 plain, 1 cancellable) it was queued with.
 */
abstract class QueuedTask(@JvmField var resumeMode: Int) : Runnable {

    /** Hands over the stored state once; the task is empty afterwards. */
    abstract fun takeState(): Any?

    fun getExceptionalResult(state: Any?): Throwable? = Result.exceptionOrNull(state)

    fun getSuccessfulResult(state: Any?): Any? = if (state is CancellableResult) state.result else state
}
