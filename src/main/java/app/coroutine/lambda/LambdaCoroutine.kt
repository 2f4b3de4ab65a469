/*
 * Runs a suspend block with a receiver inside a given context as a two-step state machine. The
 * first resume starts the block, a resume after the block suspended returns its result, and any
 * further resume throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine.lambda

import app.coroutine.base.ContextualContinuation
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class LambdaCoroutine(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    private val block: (Any?, Continuation<Any?>) -> Any?,
    private val receiver: Any?
) : ContextualContinuation(completion, context) {
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                label = 1
                // Rethrows a failure passed in on the first resume before the block runs.
                result.getOrThrow()
                // Label is already 1, so if the block suspends, its later resume takes the second
                // branch.
                return block(receiver, this)
            }
            1 -> {
                label = 2
                return result.getOrThrow()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
