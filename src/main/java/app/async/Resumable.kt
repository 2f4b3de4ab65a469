/*
 * CoroutineSupport and DispatchedStep implement it by wrapping another Resumable and passing its
 * context through.
 */
package app.async

import kotlin.coroutines.CoroutineContext

/**
 * A continuation resumed with a plain value; a failure arrives as a common.Result.Failure value.
 */
interface Resumable {
    val context: CoroutineContext

    fun resume(result: Any?)
}
