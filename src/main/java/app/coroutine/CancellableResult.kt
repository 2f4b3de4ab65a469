package app.coroutine

import app.callback.Action

/**
 * A resumed value that still has to reach its continuation, with the handler to call if the job is
 * cancelled before it does.
 */
class CancellableResult(@JvmField val result: Any?, @JvmField val onCancellation: Action)
