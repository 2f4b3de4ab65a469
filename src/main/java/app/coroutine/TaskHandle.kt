/*
 * Because key is fixed to Key.instance, a context holds at most one TaskHandle, and DispatchedStep
 * finds it with context[TaskHandle.Key.instance]; instance is the Key object itself, exposed to
 * Java as a static field.
 */
package app.coroutine

import kotlin.coroutines.CoroutineContext

/**
 * The job a continuation belongs to, found in its context under [Key.instance].
 */
interface TaskHandle : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*>
        get() = Key.instance

    fun isActive(): Boolean

    /** The cause a cancelled job resumes its continuations with. */
    fun getCancellationException(): Throwable

    object Key : CoroutineContext.Key<TaskHandle> {
        @JvmField val instance: Key = this
    }
}
