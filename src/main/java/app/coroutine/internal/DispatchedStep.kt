/*
 * The step is both a Resumable and a QueuedTask. resume stores the value in state, then
 * dispatches, queues or runs the step. run swaps in the job's cancellation when needed and hands
 * the step to CoroutineUtils.dispatchResume.
 */
package app.coroutine.internal

import app.async.Resumable
import app.coroutine.CancellableResult
import app.coroutine.LocalLoops
import app.coroutine.QueuedTask
import app.coroutine.TaskHandle
import app.util.CoroutineUtils
import common.Result
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext

/**
 * Puts [continuation] behind [dispatcher]: a resume runs on the dispatcher when it asks for it,
 * else on this thread's loop, under the continuation's thread context.
 */
class DispatchedStep(
    @JvmField val dispatcher: Dispatcher,
    @JvmField val continuation: Resumable
) : QueuedTask(0), Resumable {

    /**
     * dispatch receives the step itself as its Runnable, so a dispatched resume ends in run on the
     * dispatcher's side.
     */
    interface Dispatcher {
        fun isDispatchNeeded(): Boolean

        fun dispatch(context: CoroutineContext, task: Runnable)
    }

    @JvmField var state: Any? = CoroutineUtils.UNDEFINED
    /**
     * Computed once at construction, in the form ThreadContexts.updateThreadContext takes: a value
     * of 0 or a single element spares a new search of the context.
     */
    @JvmField val countOrElement: Any = ThreadContexts.countOrElement(continuation.context)

    override val context: CoroutineContext
        get() = continuation.context

    override fun takeState(): Any? {
        val taken = state
        // A second take with no resume in between throws IllegalStateException.
        check(taken !== CoroutineUtils.UNDEFINED) { "The step holds no state" }
        state = CoroutineUtils.UNDEFINED
        return taken
    }

    /** Plain resume (mode 0): dispatched when needed, queued while this thread's loop runs, else run now. */
    override fun resume(result: Any?) {
        state = result
        // The mode goes back to 0 on every resume, whatever mode the step was last queued with.
        resumeMode = 0
        val loop = LocalLoops.current()
        when {
            dispatcher.isDispatchNeeded() -> dispatcher.dispatch(context, this)
            loop.isUnconfinedActive() -> loop.dispatchUnconfined(this)
            else -> run()
        }
    }

    /** A cancellable step whose job is no longer active delivers the job's cancellation instead. */
    override fun run() {
        val job = if (CoroutineUtils.isSpecialState(resumeMode)) context[TaskHandle.Key.instance] else null
        if (job != null && !job.isActive()) {
            val cause = job.getCancellationException()
            // The stored value is taken out and replaced by Result.Failure(cause); only a
            // CancellableResult has a handler to be told of the drop.
            val taken = takeState()
            if (taken is CancellableResult) taken.onCancellation(cause)
            state = Result.Failure(cause)
        }
        CoroutineUtils.dispatchResume(this, this, true)
    }

    /** An error thrown while resuming goes to the context's exception handler, or up when there is none. */
    fun handleFatalException(error: Throwable, cause: Throwable?) {
        val fatal = IllegalStateException("Fatal exception while resuming $continuation", error)
        // The original cause rides along as a suppressed exception, so neither exception is lost.
        if (cause != null) fatal.addSuppressed(cause)
        val handler = context[CoroutineExceptionHandler] ?: throw fatal
        handler.handleException(context, fatal)
    }
}
