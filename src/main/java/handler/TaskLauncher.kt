/*
 * Runs a LambdaContinuation body as a coroutine. launchTask wraps the caller's context in a new
 * scope and launches there. The launched coroutine then stays suspended until the body resumes the
 * continuation it was handed.
 */
package handler

import app.coroutine.base.LambdaContinuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Starts the app's background tasks, each a coroutine body written on LambdaContinuation.
 */
object TaskLauncher {

    // Launches block in a scope on context: a copy of block, made with this coroutine as its
    // completion, runs on the context's dispatcher and the launch ends when it does.
    @JvmStatic
    fun launchTask(context: CoroutineContext, block: LambdaContinuation): Job {
        return CoroutineScope(context).launch {
            // suspendCoroutine hands the body the continuation to resume, and launch discards the
            // value it resumes with.
            suspendCoroutine<Any?> { continuation ->
                block.create(this, continuation).resumeWith(Result.success(Unit))
            }
        }
    }
}
