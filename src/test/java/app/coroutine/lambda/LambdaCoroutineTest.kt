/*
 * Checks the two continuation kinds that run a suspending block with a receiver, LambdaCoroutine
 * and RestrictedLambdaCoroutine. Every case uses the same block, which records its receiver and
 * suspends. Every completion appends each Result it gets to outcomes. The first resume runs the
 * block, the next one is passed to the completion, and later resumes and the release of an
 * intercepted continuation are checked to happen only once.
 */
package app.coroutine.lambda

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class LambdaCoroutineTest {
    private val outcomes = mutableListOf<Result<Any?>>()
    private val receivers = mutableListOf<Any?>()
    /**
     * Returning COROUTINE_SUSPENDED leaves the coroutine waiting, so the second resume supplies
     * the result instead of the block.
     */
    private val suspending: (Any?, Continuation<Any?>) -> Any? = { receiver, _ -> receivers += receiver; COROUTINE_SUSPENDED }

    private fun completion(context: CoroutineContext = EmptyCoroutineContext) = Continuation<Any?>(context) { outcomes += it }

    /** Both kinds over the same suspending block and receiver. */
    private fun both(): List<Continuation<Any?>> = listOf(
        LambdaCoroutine(completion(), EmptyCoroutineContext, suspending, "receiver"),
        RestrictedLambdaCoroutine(completion(), suspending, "receiver")
    )

    @Test
    fun blockRunsOnceThenTheResumedValueIsReturnedThenACallFails() {
        // Each kind gets three resumes: Unit starts the block, "value" completes it, and "again"
        // reaches the completion as an IllegalStateException, giving value then failure for each
        // kind in turn.
        for (coroutine in both()) {
            coroutine.resumeWith(Result.success(Unit))
            coroutine.resumeWith(Result.success("value"))
            coroutine.resumeWith(Result.success("again"))
        }
        assertEquals(listOf("receiver", "receiver"), receivers)
        val failed = IllegalStateException::class.java
        assertEquals(listOf("value", failed, "value", failed), outcomes.map { it.getOrElse { e -> e.javaClass } })
    }

    @Test
    fun failuresAreRethrownBeforeAndAfterTheBlock() {
        val error = RuntimeException("failed")
        // A failure sent before the first resume is handed on without running the block, so no
        // receiver is recorded. After the block suspends, a failure is handed on too, making four
        // failures in all.
        both().forEach { it.resumeWith(Result.failure(error)) }
        assertTrue(receivers.isEmpty())
        both().forEach { it.resumeWith(Result.success(Unit)); it.resumeWith(Result.failure(error)) }
        assertEquals(List(4) { Result.failure<Any?>(error) }, outcomes)
    }

    @Test(expected = IllegalArgumentException::class)
    fun restrictedCompletionMustHaveAnEmptyContext() {
        // Only an empty completion context is accepted, and the interceptor makes this one
        // non-empty.
        RestrictedLambdaCoroutine(completion(Interceptor()), suspending, null)
    }

    /**
     * Hands each continuation back unchanged and records each one released.
     */
    private class Interceptor : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
        val released = mutableListOf<Continuation<*>>()
        override fun <T> interceptContinuation(continuation: Continuation<T>) = continuation
        override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
            released += continuation
        }
    }

    @Test
    fun completionReleasesTheInterceptedContinuationOnce() {
        val interceptor = Interceptor()
        val coroutine = LambdaCoroutine(completion(interceptor), interceptor, suspending, null)
        val intercepted = completion(interceptor)
        // Stands as the intercepted continuation so its release can be seen.
        coroutine.intercepted = intercepted
        coroutine.resumeWith(Result.success(Unit))
        // Nothing is released while the block is suspended. Completion releases the intercepted
        // continuation, and the third resume adds no second release.
        assertTrue(interceptor.released.isEmpty())
        coroutine.resumeWith(Result.success("value"))
        coroutine.resumeWith(Result.success("again"))
        assertEquals(listOf<Continuation<*>>(intercepted), interceptor.released)
        val self = LambdaCoroutine(completion(interceptor), interceptor, { _, _ -> "done" }, null)
        // A coroutine intercepted as itself releases nothing: its block returns "done" at once and
        // the count stays at 1.
        self.intercepted = self
        self.resumeWith(Result.success(Unit))
        assertEquals(1, interceptor.released.size)
    }
}
