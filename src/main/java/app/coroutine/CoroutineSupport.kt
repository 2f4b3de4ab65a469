/*
 * updateUndispatchedCompletion stores a context and the thread's old values on the wrapper. The
 * next resume restores them before passing the value to the wrapped completion. clearContext lets
 * the other side drop the stored pair instead, so the restore happens only once.
 */
package app.coroutine

import app.async.Resumable
import app.coroutine.internal.ThreadContexts
import kotlin.coroutines.CoroutineContext

/**
 * A completion started undispatched: when it completes inside a resume it puts back the thread
 * context itself, so the resume must not restore it a second time.
 */
class CoroutineSupport(private val completion: Resumable) : Resumable {
    private var saved: Pair<CoroutineContext, Any?>? = null

    override val context: CoroutineContext
        get() = completion.context

    override fun resume(result: Any?) {
        saved?.let { ThreadContexts.restoreThreadContext(it.first, it.second) }
        // Cleared before the inner resume, so a second resume, or a clearContext made during it,
        // finds nothing left to restore.
        saved = null
        completion.resume(result)
    }

    /** True when the context saved by a resume was still held (so the resume restores it). */
    fun clearContext(): Boolean {
        val held = saved != null
        saved = null
        return held
    }

    companion object {
        /** Hands the thread context to [continuation] when it is an undispatched completion. */
        @JvmStatic
        fun updateUndispatchedCompletion(continuation: Resumable, context: CoroutineContext, oldValue: Any?): CoroutineSupport? {
            // Any other Resumable gets nothing stored, and the caller gets null.
            val completion = continuation as? CoroutineSupport ?: return null
            completion.saved = context to oldValue
            return completion
        }
    }
}
