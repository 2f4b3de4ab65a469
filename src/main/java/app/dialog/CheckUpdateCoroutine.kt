/*
 * A suspend lambda's state machine for the update check. Its first invokeSuspend (label 0) reads
 * the config, sets AppState.updateAvailable and starts the Main report with itself as completion.
 * When that report completes, invokeSuspend runs again at label 1 and ends with Unit; a third call
 * throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dialog

import app.AppContainer
import app.coroutine.base.LambdaContinuation
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import state.AppState
import text.word.swag.maker.activity.StartActivity

/**
 * The update check StartActivity launches on IO: compares the latest version code from the
 * app's config with StartActivity.appVersion, then reports to the activity on Main.
 */
class CheckUpdateCoroutine(
    private val activity: StartActivity,
    completion: Continuation<Any?>?
) : LambdaContinuation(completion) {
    private var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return CheckUpdateCoroutine(activity, completion as Continuation<Any?>) as Continuation<Unit>
    }

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                label = 1
                result.getOrThrow()
                val latestVersion = AppContainer.getInstance().getLong("latest_version_code")
                // Example: 42 against an appVersion of 41 sets true; 41 against 41 sets false.
                AppState.updateAvailable = latestVersion > StartActivity.appVersion
                // The dialog is built on the main thread; this resumes at label 1 afterwards.
                val report: suspend () -> Unit = {
                    withContext(Dispatchers.Main) { activity.onLoadSucceeded() }
                }
                // If the report finishes without suspending, its result is returned at once and
                // label 1 is never entered; otherwise COROUTINE_SUSPENDED is returned.
                return report.startCoroutineUninterceptedOrReturn(this as Continuation<Unit>)
            }
            1 -> {
                label = 2
                // Rethrows a failure of the report, such as an exception thrown by
                // onLoadSucceeded.
                result.getOrThrow()
                return Unit
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
