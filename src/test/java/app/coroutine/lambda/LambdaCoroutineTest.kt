package app.coroutine.lambda

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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
    private val suspending: (Any?, Continuation<Any?>) -> Any? = { receiver, _ -> receivers += receiver; COROUTINE_SUSPENDED }

    private fun completion(context: CoroutineContext = EmptyCoroutineContext) = Continuation<Any?>(context) { outcomes += it }

    @Test
    fun lambdaRunsOnceThenReturnsTheResumedValueThenFails() {
        val coroutine = LambdaCoroutine(completion(), EmptyCoroutineContext, suspending, "receiver")
        coroutine.resumeWith(Result.success(Unit))
        assertEquals(listOf("receiver"), receivers)
        assertTrue(outcomes.isEmpty())
        coroutine.resumeWith(Result.success("value"))
        assertEquals(Result.success("value"), outcomes[0])
        coroutine.resumeWith(Result.success("again"))
        assertTrue(outcomes[1].exceptionOrNull() is IllegalStateException)
        assertEquals(1, receivers.size)
    }

    @Test
    fun restrictedLambdaRethrowsFailures() {
        val error = RuntimeException("failed")
        val suspended = RestrictedLambdaCoroutine(completion(), suspending, "receiver")
        suspended.resumeWith(Result.success(Unit))
        suspended.resumeWith(Result.failure(error))
        RestrictedLambdaCoroutine(completion(), suspending, "receiver").resumeWith(Result.failure(error))
        assertEquals(1, receivers.size)
        assertSame(error, outcomes[0].exceptionOrNull())
        assertSame(error, outcomes[1].exceptionOrNull())
        val immediate = RestrictedLambdaCoroutine(completion(), { receiver, _ -> "got $receiver" }, 7)
        immediate.resumeWith(Result.success(Unit))
        assertEquals(Result.success("got 7"), outcomes[2])
    }

    @Test(expected = IllegalArgumentException::class)
    fun restrictedCompletionMustHaveAnEmptyContext() {
        RestrictedLambdaCoroutine(completion(Interceptor()), suspending, null)
    }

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
        coroutine.intercepted = intercepted
        coroutine.resumeWith(Result.success(Unit))
        assertTrue(interceptor.released.isEmpty())
        coroutine.resumeWith(Result.success("value"))
        coroutine.resumeWith(Result.success("again"))
        assertEquals(listOf<Continuation<*>>(intercepted), interceptor.released)
        val self = LambdaCoroutine(completion(interceptor), interceptor, { _, _ -> "done" }, null)
        self.intercepted = self
        self.resumeWith(Result.success(Unit))
        assertEquals(1, interceptor.released.size)
    }
}
