/*
 * Callbacks from SaveBitmapToFile: a start, then a failure or the saved Uri.
 */
package task

import android.net.Uri

interface SaveListener {
    fun onSaveStarted()
    fun onSaveFailed()
    fun onSaveSucceeded(fileUri: Uri?)
}
