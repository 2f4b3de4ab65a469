/*
 * The same two-label shape as CheckUpdateCoroutine. Label 0 reads and parses the apps file, then
 * starts a Main report with this coroutine as its completion. Label 1 rethrows any failure of that
 * report or ends with Unit. A third call throws, and create gives a fresh instance bound to the
 * same activity and timeStart.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dialog

import android.util.Log
import app.coroutine.base.LambdaContinuation
import app.model.AppInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.MediaHelper
import org.json.JSONArray
import text.word.swag.maker.activity.MoreActivity

/**
 * MoreActivity's load on IO: reads the apps list shipped in assets (image, name, package,
 * description), then on Main fills the activity's list and reports success, or reports failure.
 */
class LoadAppsCoroutine(
    private val activity: MoreActivity,
    private val timeStart: Long,
    completion: Continuation<Any?>?
) : LambdaContinuation(completion) {
    private var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return LoadAppsCoroutine(activity, timeStart, completion as Continuation<Any?>) as Continuation<Unit>
    }

    private fun readApps(): List<AppInfo> {
        // The asset must be a JSON array of objects, each with all four string keys, since
        // getString throws JSONException on a missing one.
        val json = MediaHelper.instance.readStream(activity.assets.open(APPS_FILE))
        val array = JSONArray(json)
        val apps = ArrayList<AppInfo>()
        // Entries keep file order: an array of three objects gives three AppInfo in the same
        // order.
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            val app = AppInfo()
            app.image = item.getString("image")
            app.name = item.getString("name")
            app.packageName = item.getString("package")
            app.description = item.getString("description")
            apps.add(app)
        }
        return apps
    }

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                label = 1
                result.getOrThrow()
                // Any exception, from opening the asset to one bad entry, yields null, so a single
                // broken entry fails the whole list instead of being skipped.
                val apps = try {
                    readApps()
                } catch (e: Exception) {
                    Log.e(TAG, "Cannot read $APPS_FILE", e)
                    null
                }
                // Logged on success and failure alike, measuring from the caller's timeStart to
                // the end of the read.
                Log.d(TAG, "Apps list read in ${System.currentTimeMillis() - timeStart} ms")
                // The list is filled on Main, where the adapter reads it, just before the notify.
                val report: suspend () -> Unit = {
                    withContext(Dispatchers.Main) {
                        if (apps != null) {
                            // addAll appends to whatever appList already holds; an empty array
                            // still counts as success and adds nothing.
                            activity.appList.addAll(apps)
                            activity.onLoadSucceeded()
                        } else {
                            activity.onLoadFailed()
                        }
                    }
                }
                return report.startCoroutineUninterceptedOrReturn(this as Continuation<Unit>)
            }
            1 -> {
                label = 2
                result.getOrThrow()
                return Unit
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }

    companion object {
        private const val TAG = "LoadAppsCoroutine"
        const val APPS_FILE = "app/apps.json"
    }
}
