/*
 * Provides a continuation base that carries a coroutine context, taken from the completion unless
 * one is passed in. It also tracks an intercepted continuation so that it goes back to the
 * context's interceptor at most once when released. Subclasses supply invokeSuspend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.coroutine.base

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.CompletedContinuation

public abstract class ContextualContinuation(
    completion: Continuation<Any?>?,
    private val _context: CoroutineContext?
) : BaseContinuationImpl(completion) {
    constructor(completion: Continuation<Any?>?) : this(
        completion,
        completion?.context
    )

    public override val context: CoroutineContext
        get() = _context!!

    @Transient
    @JvmField
    var intercepted: Continuation<Any?>? = null

    override fun releaseIntercepted() {
        val intercepted = intercepted
        // Skips release when nothing was intercepted, when interception returned this object
        // itself, or when release already ran.
        if (intercepted != null && intercepted !== this && intercepted !== CompletedContinuation) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        // The CompletedContinuation marker turns a second release into a no-op.
        this.intercepted = CompletedContinuation
    }
}
