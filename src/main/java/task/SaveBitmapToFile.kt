/*
 * Writes a bitmap as PNG or JPEG at quality 100 on an IO coroutine and reports the result on the
 * main thread. The target is the given path when overwriting, a MediaStore entry under
 * Pictures/TypoStyle on Android Q and later, or a file in MediaHelper's save folder before Q.
 * onSaveStarted runs at once, before any of this work starts.
 */
package task

import android.content.Context
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaHelper
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream

class SaveBitmapToFile {

    /**
     * It is read again after the write, so a listener changed in between gets the result.
     */
    var listener: SaveListener? = null

    fun saveBitmapFile(
        fileName: String,
        context: Context,
        bitmap: Bitmap,
        isPng: Boolean,
        isOverwrite: Boolean
    ) {
        var uri: Uri? = null

        val now = System.currentTimeMillis()

        listener?.onSaveStarted()

        CoroutineScope(Dispatchers.IO).launch {
            val out: OutputStream?
            var imageUri: Uri? = null
            // In overwrite mode fileName is a full path, not a bare name.
            if (isOverwrite) {
                val imageFile = File(fileName)
                // A missing folder or an unwritable path leaves out null: a failure is reported.
                out = try {
                    FileOutputStream(imageFile)
                } catch (e: FileNotFoundException) {
                    null
                }
                imageUri = Uri.fromFile(imageFile)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val valuesImages = ContentValues()
                    valuesImages.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    if (!isPng) {//jpeg
                        valuesImages.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
                    } else {
                        valuesImages.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    }
                    valuesImages.put(
                        MediaStore.Images.Media.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + File.separator + "TypoStyle"
                    )

                    // insert returns null when the provider rejects the entry; out then stays null
                    // and a failure is reported.
                    imageUri = context.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        valuesImages
                    )
                    out = if (imageUri != null) {
                        context.contentResolver.openOutputStream(imageUri)
                    } else {
                        null
                    }
                } else {
                    // Before Q, fileName is joined to the TypoStyle folder, which getSaveDirectory
                    // creates if it is missing.
                    val imageDirectory =
                        MediaHelper.instance.getSaveDirectory(context)
                    out = try {
                        FileOutputStream(imageDirectory.absolutePath + File.separator + fileName)
                    } catch (e: FileNotFoundException) {
                        null
                    }
                    val imageFile = File(
                        MediaHelper.instance.getSaveDirectory(
                            context
                        ).absolutePath + File.separator + fileName
                    )
                    imageUri = Uri.fromFile(imageFile)
                }
            }

            var written = false
            if (out != null) {
                try {
                    if (isPng) {
                        // compress returns false when encoding fails; the stream is closed either
                        // way.
                        written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    } else {
                        written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    }
                } catch (e: FileNotFoundException) {

                } finally {
                    out.close()
                }
            }
            // Success is reported only with a Uri and a complete write.
            uri = if (written) imageUri else null

            withContext(Dispatchers.Main) {
                val done = System.currentTimeMillis()

                // The captured var is copied to a val so the null check smart-casts it.
                val savedUri = uri
                if (savedUri != null) {
                    listener?.onSaveSucceeded(savedUri)
                } else {
                    listener?.onSaveFailed()
                }
            }
        }

    }
}
