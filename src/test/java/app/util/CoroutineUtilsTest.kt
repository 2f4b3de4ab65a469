/*
 * Checks the helpers in CoroutineUtils: string interleaving, collection-to-array copying driven by
 * the iterator rather than the size, capacity growth, state codes, and the ways a DispatchedStep
 * hands a value or failure to its continuation. Recorder captures every resume together with the
 * thread-local value at that moment, showing whose thread context was installed. Dispatcher
 * reports whether dispatch is needed and queues tasks without running them, so a test decides when
 * they run.
 */
package app.util

import app.async.Resumable
import app.coroutine.LocalLoops
import app.coroutine.TaskHandle
import app.coroutine.internal.DispatchedStep
import common.Result
import kotlinx.coroutines.asContextElement
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class CoroutineUtilsTest {
    /**
     * Reads "inside" only while a Recorder's context is installed; one test sets "outside" on the
     * caller's side.
     */
    private val local = ThreadLocal<String>()

    /** Records what it is resumed with and the thread-local value seen at that moment. */
    private inner class Recorder(override val context: CoroutineContext = local.asContextElement("inside")) : Resumable {
        val got = mutableListOf<Any?>()
        val seen = mutableListOf<String?>()
        override fun resume(result: Any?) {
            got += result
            seen += local.get()
        }
    }

    private class Dispatcher(val needed: Boolean) : DispatchedStep.Dispatcher {
        val queued = mutableListOf<Runnable>()
        override fun isDispatchNeeded() = needed
        override fun dispatch(context: CoroutineContext, task: Runnable) {
            queued += task
        }
    }

    /** A collection whose size is only an estimate of what its iterator yields. */
    private fun estimated(size: Int, vararg items: String) = object : AbstractCollection<String>() {
        // The declared size is independent of what the iterator yields, so helpers that trusted
        // the size would show it.
        override val size = size
        override fun iterator() = items.iterator()
    }

    @Test
    fun interleaveAlternatesAndChecksLengths() {
        // Characters alternate starting with the first string, which may be as long as the second
        // or one longer; "a"/"ab" and "abc"/"a" are rejected.
        assertEquals("axbyc", CoroutineUtils.interleave("abc", "xy"))
        assertEquals("axby", CoroutineUtils.interleave("ab", "xy"))
        for ((first, second) in listOf("a" to "ab", "abc" to "a")) {
            try {
                CoroutineUtils.interleave(first, second)
                throw AssertionError("accepted $first/$second")
            } catch (expected: IllegalArgumentException) {
            }
        }
    }

    @Test
    fun toObjectArrayFollowsTheIterator() {
        // Size 2 with five items gives all five, and size 5 with two items gives two. An empty
        // collection returns the shared EMPTY_ARRAY.
        assertArrayEquals(arrayOf("a", "b", "c", "d", "e"), CoroutineUtils.toObjectArray(estimated(2, "a", "b", "c", "d", "e")))
        assertArrayEquals(arrayOf("a", "b"), CoroutineUtils.toObjectArray(estimated(5, "a", "b")))
        assertSame(CoroutineUtils.EMPTY_ARRAY, CoroutineUtils.toObjectArray(emptyList<Any>()))
    }

    @Test
    fun toTypedArrayFillsGrowsOrTerminates() {
        val roomy = arrayOf<Any?>("x", "x", "x", "x")
        // An array that is big enough is filled in place. The slot after the last element is set
        // to null and the rest is left as it was.
        assertSame(roomy, CoroutineUtils.toTypedArray(listOf("a", "b"), roomy))
        assertArrayEquals(arrayOf("a", "b", null, "x"), roomy)
        // An array that is too small is replaced by one of the same component type, here String,
        // holding all three items.
        val grown = CoroutineUtils.toTypedArray(estimated(2, "a", "b", "c"), arrayOfNulls<String>(1) as Array<Any?>)
        assertArrayEquals(arrayOf("a", "b", "c"), grown)
        assertEquals(String::class.java, grown.javaClass.componentType)
        // The one yielded item comes back in an array of exactly one element.
        assertArrayEquals(arrayOf("a"), CoroutineUtils.toTypedArray(estimated(3, "a"), arrayOfNulls(2)))
        val empty = arrayOf<Any?>("x")
        CoroutineUtils.toTypedArray(emptyList<Any>(), empty)
        assertArrayEquals(arrayOf<Any?>(null), empty)
    }

    @Test
    fun capacityAndModes() {
        // Values shown: -1 stays -1, 2 gives 3, 3 gives 5, and 1 shl 30 gives Int.MAX_VALUE. State
        // codes 1 and 2 are special, and 0 and 3 are not.
        assertEquals(-1, CoroutineUtils.growCapacity(-1))
        assertEquals(3, CoroutineUtils.growCapacity(2))
        assertEquals(5, CoroutineUtils.growCapacity(3))
        assertEquals(Int.MAX_VALUE, CoroutineUtils.growCapacity(1 shl 30))
        assertEquals(listOf(false, true, true, false), (0..3).map { CoroutineUtils.isSpecialState(it) })
    }

    @Test
    fun dispatchResumeHandsOnValueOrFailure() {
        val delegate = Recorder()
        val step = DispatchedStep(Dispatcher(false), Recorder())
        val error = IllegalStateException("boom")
        step.state = "v"
        // With false, the delegate gets step.state as it is, a Result.Failure included.
        CoroutineUtils.dispatchResume(step, delegate, false)
        step.state = Result.Failure(error)
        CoroutineUtils.dispatchResume(step, delegate, false)
        assertEquals(listOf("v", Result.Failure(error)), delegate.got)
    }

    @Test
    fun undispatchedResumeRunsInTheContinuationsThreadContext() {
        val continuation = Recorder()
        val step = DispatchedStep(Dispatcher(false), continuation)
        local.set("outside")
        step.state = "v"
        // With true, the continuation runs with its own context installed and sees "inside"; the
        // caller's "outside" is back afterwards.
        CoroutineUtils.dispatchResume(step, step, true)
        assertEquals(listOf("v"), continuation.got)
        assertEquals(listOf("inside"), continuation.seen)
        assertEquals("outside", local.get())
    }

    @Test
    fun cancellableResumeIsDispatchedWhenNeeded() {
        val continuation = Recorder()
        val dispatcher = Dispatcher(true)
        val step = DispatchedStep(dispatcher, continuation)
        // When dispatch is needed, nothing reaches the continuation until the queued task runs;
        // resumeMode is 1 after the call.
        CoroutineUtils.dispatchResumeCancellable(step, "v", null)
        assertTrue(continuation.got.isEmpty())
        assertEquals(1, step.resumeMode)
        dispatcher.queued.single().run()
        assertEquals(listOf("v"), continuation.got)
    }

    @Test
    fun cancellableResumeWaitsForTheRunningLoop() {
        val continuation = Recorder()
        val step = DispatchedStep(Dispatcher(false), continuation)
        val loop = LocalLoops.current()
        // While the thread's loop is in use, the resume is queued behind it and runs only when
        // processNextUnconfined takes it.
        loop.incrementUseCount(true)
        try {
            CoroutineUtils.dispatchResumeCancellable(step, "v", null)
            assertTrue(continuation.got.isEmpty())
            assertTrue(loop.processNextUnconfined())
        } finally {
            loop.decrementUseCount()
        }
        assertEquals(listOf("v"), continuation.got)
        assertFalse(loop.isUnconfinedActive())
    }

    @Test
    fun cancelledJobResumesWithItsCancellation() {
        val cause = IllegalStateException("cancelled")
        var active = false
        // Cancellation is read from isActive. An inactive job gives the continuation
        // Result.Failure(cause) and calls the handler with cause; an active one delivers "w"
        // without calling the handler. Both resumes run with "inside" installed, and the loop is
        // idle afterwards.
        val job = object : TaskHandle {
            override fun isActive() = active
            override fun getCancellationException() = cause
        }
        val continuation = Recorder(local.asContextElement("inside") + job)
        val handled = mutableListOf<Throwable>()
        CoroutineUtils.dispatchResumeCancellable(DispatchedStep(Dispatcher(false), continuation), "v") { handled += it }
        assertEquals(listOf(cause), handled)
        assertEquals(listOf(Result.Failure(cause)), continuation.got)
        active = true
        CoroutineUtils.dispatchResumeCancellable(DispatchedStep(Dispatcher(false), continuation), "w") { handled += it }
        assertEquals(listOf(Result.Failure(cause), "w"), continuation.got)
        assertEquals(listOf("inside", "inside"), continuation.seen)
        assertEquals(1, handled.size)
        assertFalse(LocalLoops.current().isUnconfinedActive())
    }

    @Test
    fun otherDelegatesResumeDirectly() {
        val delegate = Recorder(EmptyCoroutineContext)
        // A plain continuation, not a DispatchedStep, is resumed straight away and the handler is
        // not called.
        CoroutineUtils.dispatchResumeCancellable(delegate, "v") { throw AssertionError() }
        assertEquals(listOf("v"), delegate.got)
    }
}
