/*
 * Examples: toState(5, h) gives CancellableResult(5, h), while toState(Failure(e), h) and
 * toState(5, null) return their first argument unchanged.
 */
package app.io

import app.callback.Action
import app.coroutine.CancellableResult
import common.Result

object CloseableUtils {

    /**
     * The state a step keeps until it runs: a successful value travels with its cancellation
     * handler; a failure, or a value without a handler, is kept as it is.
     */
    @JvmStatic
    fun toState(result: Any?, onCancellation: Action?): Any? =
        if (onCancellation != null && result !is Result.Failure) CancellableResult(result, onCancellation) else result
}
