/*
 * Narrows a directory listing to regular files whose extension, in any case, is png, jpg, jpeg or
 * webp.
 */
package media

import java.io.File
import java.io.FilenameFilter

/**
 * Lets only image files through when the collection lists the save directory (before Q).
 */
class GalleryFileFilter : FilenameFilter {
    override fun accept(dir: File, name: String): Boolean {
        // A name with no dot gets an empty extension and is rejected, and "a.PNG" yields "png";
        // isFile also rejects directories with image-like names.
        val extension = name.substringAfterLast('.', "").lowercase()
        return extension in IMAGE_EXTENSIONS && File(dir, name).isFile
    }

    companion object {
        private val IMAGE_EXTENSIONS = setOf("png", "jpg", "jpeg", "webp")

        @JvmField
        val INSTANCE = GalleryFileFilter()
    }
}
