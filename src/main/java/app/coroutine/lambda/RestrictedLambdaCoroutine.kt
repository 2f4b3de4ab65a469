/*
 * Works like the context-carrying lambda coroutine, but uses the restricted base, so its
 * completion must have the empty context and its own context is always empty.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine.lambda

import app.coroutine.base.RestrictedContinuation
import kotlin.coroutines.Continuation

class RestrictedLambdaCoroutine(
    completion: Continuation<Any?>,
    private val block: (Any?, Continuation<Any?>) -> Any?,
    private val receiver: Any?
) : RestrictedContinuation(completion) {
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                label = 1
                result.getOrThrow()
                return block(receiver, this)
            }
            1 -> {
                // Label 2 marks completion, so a third resume reaches the else branch and throws.
                label = 2
                return result.getOrThrow()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
