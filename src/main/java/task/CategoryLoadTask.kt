/*
 * Loads purchasable categories in the background, appending them to the list given at
 * construction. The source is a categories file under ConfigHolder.path, or the bundled
 * app/category.json asset when that file is absent. The listener hears onLoadStarted first, then
 * onLoadSucceeded or onLoadFailed, both on the main thread.
 */
package task

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import model.CategoryResponse
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList
import app.model.PurchaseItem
import config.ConfigHolder

class CategoryLoadTask(inputList: ArrayList<PurchaseItem>) : AsyncTask<Activity, Void, Void>() {
    /**
     * This is the caller's list, filled in place.
     */
    var categories: ArrayList<PurchaseItem>
    private var succeeded = false
    var listener: LoadListener? = null

    init {
        categories = inputList
    }

    /**
     * Only the first Activity is used, as a Context for assets. Any exception, such as malformed
     * JSON, marks the load as failed.
     */
    override fun doInBackground(vararg params: Activity): Void? {
        val context: Context = params[0]

        try {
            val path = ConfigHolder.path + "/categories"
            val file = File(path)
            val inputStream: InputStream
            inputStream = if (file.exists()) {
                //File exists on path, load from there
                FileInputStream(path)
            } else {
                context.assets.open("app/category.json")
            }

            val gson = Gson()
            val response = InputStreamReader(inputStream).use { gson.fromJson(it, CategoryResponse::class.java) }
            if (!response.categories.isEmpty()) {
                categories.addAll(response.categories)
                // categories[0], the first item of the whole list, is unlocked; an empty response
                // still counts as success.
                categories[0].purchased = true
            }
            succeeded = true
        } catch (e: Exception) {
            e.printStackTrace()
            succeeded = false
        }

        return null
    }

    override fun onPostExecute(result: Void?) {
        super.onPostExecute(result)
        if (succeeded) {
            listener?.onLoadSucceeded()
        } else {
            listener?.onLoadFailed()
        }
    }

    override fun onPreExecute() {
        super.onPreExecute()
        listener?.onLoadStarted()
    }
}
