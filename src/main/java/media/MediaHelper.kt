/*
 * Holds one shared MediaTools whose helpers nudge a RecyclerView past its visible edge, read a
 * stream as UTF-8 text, decode an image shrunk to fit a quarter of the heap, and build the
 * TypoStyle folder for saved pictures. decodeSampledBitmap opens its source twice, first for
 * bounds and then for pixels, so the asset or file must be readable both times. getSaveDirectory
 * creates missing folders on each call and is used by SaveBitmapToFile before Android Q.
 */
package media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

object MediaHelper {

    val instance = MediaTools()

    class MediaTools{
        // Scrolls one item past the last fully visible item, or one item before the first fully
        // visible one when that is not index 0. Any other position does nothing. The cast throws
        // unless a LinearLayoutManager is set.
        fun scrollToNeighbor(recyclerView: RecyclerView, position: Int) {
            //Scroll last and first item
            val lm = recyclerView.layoutManager as LinearLayoutManager
            val last = lm.findLastCompletelyVisibleItemPosition()

            val first = lm.findFirstCompletelyVisibleItemPosition()

            if (position == last) {
                val nextIdx = last + 1
                recyclerView.smoothScrollToPosition(nextIdx)
            } else if (position == first && first > 0) {
                val nextIdx = first - 1
                recyclerView.smoothScrollToPosition(nextIdx)
            }
        }
        // Reads the whole stream and closes it through use; a null stream gives an empty string.
        fun readStream(inputStream: InputStream?): String {
            return if (inputStream != null) {
                inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            } else {
                ""
            }
        }

        // Returns null when the source cannot be opened, because the IOException is caught and the
        // bitmap is never set.
        fun decodeSampledBitmap(context: Context, imagePath: String, isAsset: Boolean): Bitmap? {
            var returnedBitmap: Bitmap? = null

            try {
                //First decode with inJustDecodeBounds=true to check dimensions
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true

                if (isAsset) {
                    val inputStream = context.assets.open(imagePath)
                    try {
                        BitmapFactory.decodeStream(inputStream, null, options)
                    } finally {
                        inputStream.close()
                    }
                } else {
                    val inputStream = FileInputStream(File(imagePath))
                    try {
                        BitmapFactory.decodeStream(inputStream, null, options)
                    } finally {
                        inputStream.close()
                    }
                }

                //Calculate in sample size
                val freeMemory = Runtime.getRuntime().maxMemory()
                // The budget is in bytes: with a 256 MB max heap, 268435456 / 100 * 25 = 67108850.
                val desiredSize = (freeMemory / 100) * 25 //25 percent of max memory
                var shouldUseSize = desiredSize.toInt()
                var inSampleSize = 1

                // Doubles the sample size until the image fits the budget at 4 bytes a pixel. With
                // a 4000x3000 image and an 8388600-byte budget, a size of 1 needs 48000000 bytes
                // and 2 needs 12000000, so 4 is chosen at 3000000.
                while (((options.outWidth / inSampleSize) * (options.outHeight / inSampleSize) * 4) > shouldUseSize) {
                    inSampleSize *= 2
                }

                //Second, decode bitmap with inSampleSize set
                val decodeOptions = BitmapFactory.Options()
                // A fresh Options leaves inJustDecodeBounds false, so this pass decodes real
                // pixels with each side divided by inSampleSize.
                decodeOptions.inSampleSize = inSampleSize

                returnedBitmap = if (isAsset) {
                    val inputStream = context.assets.open(imagePath)
                    try {
                        BitmapFactory.decodeStream(inputStream, null, decodeOptions)
                    } finally {
                        inputStream.close()
                    }
                } else {
                    val inputStream = FileInputStream(File(imagePath))
                    try {
                        BitmapFactory.decodeStream(inputStream, null, decodeOptions)
                    } finally {
                        inputStream.close()
                    }
                }
            } catch (e: IOException) {

            }

            return returnedBitmap
        }

        // Returns root/Pictures/TypoStyle, or cacheDir/TypoStyle when external storage is not
        // mounted.
        fun getSaveDirectory(context: Context): File {
            val storageStatus = Environment.getExternalStorageState()
            val saveDirectory: File
            var root: String
            if (storageStatus == Environment.MEDIA_MOUNTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val androidDataDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

                    // The case-insensitive search cuts a path like
                    // /storage/emulated/0/Android/data/pkg/files/Pictures down to
                    // /storage/emulated/0.
                    root = androidDataDirectory!!.absolutePath
                    //Cut the path before the Android folder
                    val indexOfAndroid = root.indexOf(File.separator + "android", 0, true)
                    if (indexOfAndroid >= 0) {
                        root = root.substring(0, root.indexOf(File.separator + "android", 0, true))
                    } else {
                        val shof = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
                        val cud = shof.getBoolean("k_c_d", false)
                        if (!cud) {
                            val editor = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit()
                            editor.putBoolean("k_c_d", true)
                            editor.apply()

                            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                            val params = Bundle()
                            params.putString("File_Path", root)
                            firebaseAnalytics.logEvent("File_Dir_Exp", params)
                        }
                    }
                } else {
                    root = Environment.getExternalStorageDirectory().getAbsolutePath()
                }

                saveDirectory = File(root, Environment.DIRECTORY_PICTURES)
                saveDirectory.getAbsolutePath()
            } else {
                saveDirectory = context.cacheDir
            }
            if (!saveDirectory.exists()) {
                saveDirectory.mkdirs()
            }

            val finalSaveDirectory =
                File(saveDirectory.getAbsolutePath(), "TypoStyle")
            if (!finalSaveDirectory.exists()) {
                finalSaveDirectory.mkdirs()
            }
            return finalSaveDirectory
        }
    }
}
