/*
 * Gathers static helpers: a string interleaver, two routines that resume a suspended step with a
 * result, either directly inside its thread context or through its dispatcher or event loop,
 * copies from a collection to an array that cope with the iterator giving more or fewer elements
 * than the reported size, a mode check, and a hash capacity estimate. Both resume paths save the
 * thread context before running the continuation and restore it in finally, unless an undispatched
 * completion reports that it should not be cleared. Instances implement several listener and
 * supplier interfaces: onDisposed starts the item, and onAdEvent and the load callbacks do
 * nothing.
 */
package app.util

import android.os.IBinder

import app.async.Resumable

import app.callback.Action

import common.Result

import app.coroutine.CancellableResult
import app.coroutine.CoroutineSupport
import app.coroutine.LocalLoops
import app.coroutine.QueuedTask
import app.coroutine.TaskHandle

import app.coroutine.internal.DispatchedStep
import app.coroutine.internal.ThreadContexts

import app.io.CloseableUtils

import app.measurement.MeasurementFlags
import app.measurement.ValueSupplier

import app.style.ItemEventListener
import app.style.StartableItem

import app.support.Marker

import task.LoadListener

import com.google.android.gms.internal.ads.zzceb
import com.google.android.gms.internal.ads.zzcfk
import com.google.android.gms.internal.measurement.zznq

import java.lang.reflect.Array as ReflectArray
import java.util.Arrays

open class CoroutineUtils : LoadListener, ItemEventListener, zzcfk, ValueSupplier {

    companion object {

        /**
         * toObjectArray returns this for empty input, so all empty results share one zero-length
         * array.
         */
        @JvmField val EMPTY_ARRAY = arrayOfNulls<Any>(0)

        @JvmField val attrsDrawableState = intArrayOf(android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding, android.R.attr.constantSize, android.R.attr.enterFadeDuration, android.R.attr.exitFadeDuration)
        @JvmField val attrsIdDrawable = intArrayOf(android.R.attr.id, android.R.attr.drawable)
        @JvmField val attrsTransition = intArrayOf(android.R.attr.drawable, android.R.attr.toId, android.R.attr.fromId, android.R.attr.reversible)
        @JvmField val attrsName = intArrayOf(android.R.attr.name, android.R.attr.id, android.R.attr.tag)
        @JvmField val attrsNameTag = intArrayOf(android.R.attr.name, android.R.attr.tag)

        /**
         * Two shared instances, both with the plain behaviour defined below.
         */
        @JvmField val PRIMARY = CoroutineUtils()
        @JvmField val SECONDARY = CoroutineUtils()
        @JvmField val UNDEFINED = Marker("UNDEFINED", 3)
        @JvmField val REUSABLE_CLAIMED = Marker("REUSABLE_CLAIMED", 3)

        /**
         * Interleaves the characters of [first] and [second]; [first] may be at most one character longer.
         */
        @JvmStatic
        fun interleave(first: String, second: String): String {
            // difference must be 0 or 1, so second is never longer than first and first is at most
            // one longer. Example: "abc" and "12" give "a1b2c", while "ab" and "abc" throw.
            val difference = first.length - second.length
            if (difference < 0 || difference > 1) {
                throw IllegalArgumentException("Invalid input received")
            }
            val length = first.length
            val capacity = second.length + length
            val builder = StringBuilder(capacity)
            for (index in 0 until first.length) {
                builder.append(first[index])
                // This guard covers the case where first has one extra trailing character that has
                // no partner in second.
                if (second.length > index) {
                    builder.append(second[index])
                }
            }
            return builder.toString()
        }

        /**
         * Resumes [delegate] with the outcome of [task], directly in the current thread context when [undispatched] is set.
         */
        @JvmStatic
        fun dispatchResume(task: QueuedTask, delegate: Resumable, undispatched: Boolean) {
            // The state is taken once, so the exception check and the success value both come from
            // the same snapshot.
            val state = task.takeState()
            val exception = task.getExceptionalResult(state)
            // A failure is wrapped in Result.Failure, so resume receives either the plain value or
            // the wrapped exception.
            val result: Any? = if (exception != null) Result.Failure(exception) else task.getSuccessfulResult(state)
            if (undispatched) {
                // Undispatched mode requires a DispatchedStep, and any other Resumable makes this
                // cast throw ClassCastException.
                val step = delegate as DispatchedStep
                val continuation = step.continuation
                val countOrElement = step.countOrElement
                val context = continuation.context
                val oldValue = ThreadContexts.updateThreadContext(context, countOrElement)
                // NO_ELEMENTS means the update changed no context element, so no undispatched
                // completion is tracked.
                val undispatchedJob = if (oldValue !== ThreadContexts.NO_ELEMENTS) {
                    CoroutineSupport.updateUndispatchedCompletion(continuation, context, oldValue)
                } else {
                    null
                }
                try {
                    step.continuation.resume(result)
                } finally {
                    // Restores the saved thread context even if resume throws, unless an
                    // undispatched completion exists and clearContext returns false.
                    if (undispatchedJob == null || undispatchedJob.clearContext()) {
                        ThreadContexts.restoreThreadContext(context, oldValue)
                    }
                }
            } else {
                delegate.resume(result)
            }
        }

        /**
         * Resumes [delegate] with [result], dispatching when needed and failing with the job's
         * cancellation exception when the job is no longer active.
         */
        @JvmStatic
        fun dispatchResumeCancellable(delegate: Resumable, result: Any?, onCancellation: Action?) {
            // A delegate that is not a DispatchedStep skips all scheduling and is resumed directly
            // at the end.
            if (delegate is DispatchedStep) {
                // Packs the result together with onCancellation. This state is stored on the step
                // whenever it is handed to a dispatcher or queued on the loop.
                val state = CloseableUtils.toState(result, onCancellation)
                val dispatcher = delegate.dispatcher
                delegate.context
                val dispatchNeeded = dispatcher.isDispatchNeeded()
                var cancelled = true
                // When the dispatcher needs to dispatch, the state and a resumeMode of 1 are
                // stored first and the step runs later on the dispatcher.
                if (dispatchNeeded) {
                    delegate.state = state
                    delegate.resumeMode = 1
                    delegate.dispatcher.dispatch(delegate.context, delegate)
                } else {
                    val loop = LocalLoops.current()
                    // If this thread's unconfined loop is already active, the step is queued on it
                    // and is not run here.
                    if (loop.isUnconfinedActive()) {
                        delegate.state = state
                        delegate.resumeMode = 1
                        loop.dispatchUnconfined(delegate)
                    } else {
                        // Marks the loop as in use while the step runs inline. Every exit path,
                        // including a rethrown fatal error, decrements the count exactly once.
                        loop.incrementUseCount(true)
                        try {
                            val job = delegate.context.get(TaskHandle.Key.instance)
                            // A job that is present but no longer active cancels the resume: the
                            // cancellation callback, if there is one, gets the cause, and the
                            // delegate fails with it instead of receiving result.
                            if (job != null && !job.isActive()) {
                                val cause = job.getCancellationException()
                                if (state is CancellableResult) {
                                    state.onCancellation.invoke(cause)
                                }
                                delegate.resume(Result.Failure(cause))
                            } else {
                                cancelled = false
                            }
                            // Only an absent or still-active job gets here, and this resume
                            // repeats dispatchResume's save and restore of the thread context.
                            if (!cancelled) {
                                val continuation = delegate.continuation
                                val countOrElement = delegate.countOrElement
                                val context = continuation.context
                                val oldValue = ThreadContexts.updateThreadContext(context, countOrElement)
                                val undispatchedJob = if (oldValue !== ThreadContexts.NO_ELEMENTS) {
                                    CoroutineSupport.updateUndispatchedCompletion(continuation, context, oldValue)
                                } else {
                                    null
                                }
                                try {
                                    delegate.continuation.resume(result)
                                } finally {
                                    if (undispatchedJob == null || undispatchedJob.clearContext()) {
                                        ThreadContexts.restoreThreadContext(context, oldValue)
                                    }
                                }
                            }
                            // Runs the steps queued on the loop during the resume until
                            // processNextUnconfined returns false.
                            while (loop.processNextUnconfined()) {
                            }
                        } catch (error: Throwable) {
                            // Errors from resuming or draining go to handleFatalException. If that
                            // call throws too, the use count is released before the error is
                            // rethrown.
                            try {
                                delegate.handleFatalException(error, null)
                            } catch (fatal: Throwable) {
                                loop.decrementUseCount()
                                throw fatal
                            }
                        }
                        loop.decrementUseCount()
                    }
                }
            } else {
                delegate.resume(result)
            }
        }

        @JvmStatic
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            // Sizes the array from the reported count but follows the iterator: extra elements
            // grow the array and missing ones trim it.
            val size = collection.size
            if (size != 0) {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    var result = arrayOfNulls<Any>(size)
                    var index = 0
                    while (true) {
                        val count = index + 1
                        result[index] = iterator.next()
                        // When the array is full, it is returned if iteration has ended and grown
                        // by about half otherwise.
                        if (count >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // Precedence makes this (count * 3 + 1) ushr 1, about 1.5 times count;
                            // for example, count 4 gives 13 ushr 1 = 6. If overflow leaves it no
                            // larger than count, it is capped at 2147483645, and once count has
                            // reached that cap, OutOfMemoryError is thrown.
                            var length = count * 3 + 1 ushr 1
                            if (length <= count) {
                                if (count >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                length = 2147483645
                            }
                            result = Arrays.copyOf(result, length)
                        } else if (!iterator.hasNext()) {
                            return Arrays.copyOf(result, count)
                        }
                        index = count
                    }
                }
            }
            // Reached for size 0 and for a nonzero size whose iterator yields nothing.
            return EMPTY_ARRAY
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun toTypedArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            // Uses the same growth scheme as toObjectArray, but fills the caller's array when it
            // is large enough and otherwise creates a new array of the same component type.
            val size = collection.size
            var index = 0
            if (size == 0) {
                // For empty input, a null in slot 0 marks the end, as Collection.toArray(T[])
                // does.
                if (array.size > 0) {
                    array[0] = null
                }
            } else {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    var result: Array<Any?> = if (size <= array.size) {
                        array
                    } else {
                        ReflectArray.newInstance(array.javaClass.componentType, size) as Array<Any?>
                    }
                    while (true) {
                        val count = index + 1
                        result[index] = iterator.next()
                        if (count >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            var length = count * 3 + 1 ushr 1
                            if (length <= count) {
                                if (count >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                                length = 2147483645
                            }
                            result = Arrays.copyOf(result, length)
                        } else if (!iterator.hasNext()) {
                            // When the caller's array was filled and has room left, a null after
                            // the last element marks the end, and a new array is trimmed instead.
                            // Example: size 2 with an array of length 5 returns the same array as
                            // [a, b, null, ...].
                            if (result === array) {
                                array[count] = null
                                return array
                            }
                            return Arrays.copyOf(result, count)
                        }
                        index = count
                    }
                }
                // The size was nonzero but the iterator was empty, so this is handled like an
                // empty collection.
                if (array.size > 0) {
                    array[0] = null
                }
            }
            return array
        }

        /**
         * 判断传入的模式是否为 1 或 2
         * @param mode 模式
         * @return 是否为 1 或 2
         */
        @JvmStatic
        fun isSpecialState(mode: Int): Boolean {
            var result = false
            if (mode == 1 || mode == 2) {
                result = true
            }

            return result
        }

        @JvmStatic
        fun growCapacity(expectedSize: Int): Int {
            var capacity: Int
            // Negative input is returned unchanged. Values below 3 get one added, values below
            // 2^30 are divided by the 0.75 load factor plus one (12 gives 12 / 0.75 + 1 = 17), and
            // anything larger saturates at Int.MAX_VALUE.
            if (expectedSize >= 0) {
                capacity = if (expectedSize < 3) {
                    expectedSize + 1
                } else if (expectedSize < 1073741824) {
                    (expectedSize.toFloat() / 0.75f + 1.0f).toInt()
                } else {
                    Int.MAX_VALUE
                }
            } else {
                capacity = expectedSize
            }
            return capacity
        }
    }

    /**
     * Starts the disposed item at once, while the event and load callbacks below ignore their
     * calls.
     */
    override fun onDisposed(item: StartableItem) {
        item.start()
    }

    override fun onAdEvent(item: StartableItem) {
    }

    override fun onLoadStarted() {
    }

    override fun onLoadSucceeded() {
    }

    override fun onLoadFailed() {
    }

    override fun createSettings(): Any? {
        val flags = MeasurementFlags.supplier
        return zznq.zzb()
    }

    /**
     * The argument must be an IBinder, and anything else makes the cast throw ClassCastException.
     */
    override fun zza(binder: Any?): Any? {
        return zzceb.zzb(binder as IBinder)
    }

}
