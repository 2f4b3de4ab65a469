/*
 * Continuation base for restricted suspension whose context is always the empty context.
 * Construction fails with IllegalArgumentException when a given completion carries any other
 * context.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.coroutine.base

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl

public abstract class RestrictedContinuation(
    completion: Continuation<Any?>?
) : BaseContinuationImpl(completion) {
    override val context: CoroutineContext
        get() = EmptyCoroutineContext
    init {
        if (completion != null) {
            // Compared by identity, so only the EmptyCoroutineContext object itself passes; a null
            // completion skips the check.
            if (completion.context !== EmptyCoroutineContext) {
                throw IllegalArgumentException(
                    "Coroutines with restricted suspension must have EmptyCoroutineContext"
                )
            }
        }
    }
}
