/*
 * Drives the background-picking and cropping screens under Robolectric with native graphics, so
 * bitmaps hold real pixels the checks can read. Each flow starts from StartActivity, or from a
 * CropActivity built with the "back_ground" and "is_assets" extras. It follows the Intent each
 * screen starts and builds the next activity from that Intent. Thumbnail loads and saves that
 * finish on worker threads are waited for through await, which keeps idling the main looper.
 * Results are read back from AppState and from files in the app's files directory.
 */
package album

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import state.AppState
import text.word.swag.maker.R
import text.word.swag.maker.activity.AlbumActivity
import text.word.swag.maker.activity.CropActivity
import text.word.swag.maker.activity.MainActivity
import text.word.swag.maker.activity.StartActivity

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlbumCropTest {
    /**
     * The Robolectric application, used for assets, the cache and files directories, and building
     * intents.
     */
    private val app = RuntimeEnvironment.getApplication()

    private fun album(): AlbumActivity {
        // Reaching AlbumActivity through the start screen's button also checks that button's
        // Intent, and the album is then built from that same Intent.
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        start.findViewById<View>(R.id.btnAlbum).performClick()
        val intent = shadowOf(start).nextStartedActivity
        assertEquals(AlbumActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AlbumActivity::class.java, intent).setup().get()
    }

    private fun tap(a: Activity, list: Int, pos: Int) {
        val rv = a.findViewById<RecyclerView>(list)
        // Idling first lets the list lay out and bind; otherwise findViewHolderForAdapterPosition
        // returns null and the !! throws.
        shadowOf(getMainLooper()).idle()
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    }

    // Runs main-thread work until the value comes (Glide and the save run on worker threads).
    private fun <T> await(value: () -> T?): T {
        // Each of up to 300 rounds idles, checks and sleeps 10 ms, so the wait lasts roughly three
        // seconds plus idle time before it fails; the first non-null value ends it.
        repeat(300) {
            shadowOf(getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    // Left half blue, right half red.
    private fun picture(w: Int, h: Int): String {
        val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        Canvas(b).apply {
            // Red fills everything, then blue paints every x below w/2; for a 200×100 picture,
            // columns 0–99 are blue and 100–199 red.
            drawColor(Color.RED)
            drawRect(0f, 0f, w / 2f, h.toFloat(), Paint().apply { color = Color.BLUE })
        }
        // Every call writes the same pic.png, so a later call replaces the picture an earlier one
        // returned.
        val f = File(app.cacheDir, "pic.png")
        f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f.absolutePath
    }

    /**
     * Opens the crop screen directly; with asset true, path is an asset name, and with false it is
     * a file path.
     */
    private fun crop(path: String, asset: Boolean) = Robolectric.buildActivity(CropActivity::class.java,
        Intent(app, CropActivity::class.java).putExtra("back_ground", path).putExtra("is_assets", asset)).setup().get()

    /**
     * The bitmap the crop view holds right now, which rotate and flip replace.
     */
    private fun shown(a: CropActivity) =
        (a.findViewById<ImageView>(R.id.cropImageView).drawable as BitmapDrawable).bitmap

    /**
     * List position p opens asset background/(p+1).jpg, so position 2 shows 3.jpg's thumbnail and
     * position 4 opens 5.jpg. The thumbnail is compared by one pixel once its off-thread load
     * lands.
     */
    @Test
    fun albumItemOpensCropWithThatAsset() {
        val album = album()
        val rv = album.findViewById<RecyclerView>(R.id.rvBackground)
        assertEquals(58, rv.adapter!!.itemCount)
        val thumb = rv.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<ImageView>(R.id.imgItem)
        val asset = app.assets.open("background/3.jpg").use { BitmapFactory.decodeStream(it) }
        assertEquals(asset.getPixel(5, 5), await { (thumb.drawable as? BitmapDrawable)?.bitmap }.getPixel(5, 5))
        tap(album, R.id.rvBackground, 4)
        val intent = shadowOf(album).nextStartedActivity
        assertEquals(CropActivity::class.java.name, intent.component!!.className)
        assertEquals("background/5.jpg", intent.getStringExtra("back_ground"))
        assertTrue(intent.getBooleanExtra("is_assets", false))
        val crop = Robolectric.buildActivity(CropActivity::class.java, intent).setup().get()
        assertEquals(90, shown(crop).width)
    }

    /**
     * A leftover cropped path is set first, yet position 0 still opens the editor with the
     * transparent background shown and the filter tab disabled.
     */
    @Test
    fun firstItemOpensEditorWithoutBackground() {
        AppState.croppedPath = picture(20, 20)
        val album = album()
        tap(album, R.id.rvBackground, 0)
        val intent = shadowOf(album).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val editor = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(getMainLooper()).idle()
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.imgTransparent).visibility)
        assertFalse(editor.findViewById<View>(R.id.tabFilter).isEnabled)
    }

    /**
     * A denied reply to request code 1001 only toasts. Once the permission is granted, a second
     * tap starts ACTION_GET_CONTENT, and the returned Uri's bytes are copied unchanged into
     * files/background.jpg. The crop screen then opens that copy as a file, not an asset.
     */
    @Test
    fun galleryPickIsCopiedAndCropped() {
        val album = album()
        album.findViewById<View>(R.id.btnLibrary).performClick()
        val perm = Manifest.permission.READ_EXTERNAL_STORAGE
        assertEquals(perm, shadowOf(album).lastRequestedPermission.requestedPermissions[0])
        album.onRequestPermissionsResult(1001, arrayOf(perm), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"))

        shadowOf(app).grantPermissions(perm)
        album.findViewById<View>(R.id.btnLibrary).performClick()
        val pick = shadowOf(album).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val source = File(picture(30, 10))
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(source)))
        val copy = File(app.filesDir, "background.jpg")
        assertArrayEquals(source.readBytes(), copy.readBytes())
        val intent = shadowOf(album).nextStartedActivity
        assertEquals(CropActivity::class.java.name, intent.component!!.className)
        assertEquals(copy.absolutePath, intent.getStringExtra("back_ground"))
        assertFalse(intent.getBooleanExtra("is_assets", true))
    }

    /**
     * Aspect row 0 is highlighted at the start, and tapping row 1 sets aspectRatioX to 1. A square
     * crop of a 200×100 picture comes out 100×100, the shorter side. Going back to row 0 crops the
     * full 200 width.
     */
    @Test
    fun squareCropOfWidePictureIsSavedAndEdited() {
        val crop = crop(picture(200, 100), false)
        fun lit() = (0..2).map { highlighted(crop, it) }
        assertEquals(listOf(true, false, false), lit())
        tap(crop, R.id.rvAspectRatio, 1)
        assertEquals(listOf(false, true, false), lit())
        assertEquals(1, AppState.aspectRatioX)
        crop.findViewById<View>(R.id.btnCrop).performClick()
        // The crop saves off the main thread, so the editor's Intent appears only after the save
        // ends, and by then the loading overlay is hidden.
        val next = await { shadowOf(crop).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(View.GONE, crop.findViewById<View>(R.id.layoutLoading).visibility)
        val out = File(AppState.imagePath!!).inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(File(app.filesDir, "cropped.jpg").absolutePath, AppState.imagePath)
        assertEquals(100, out.width)
        assertEquals(100, out.height)
        // The editor shows that picture in a square export area
        val editor = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(getMainLooper()).idle()
        assertEquals(100, ((editor.gpuImageView.getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap.width)
        assertEquals(editor.layoutExport.width, editor.layoutExport.height)
        // "Free" crops the whole picture
        tap(crop, R.id.rvAspectRatio, 0)
        crop.findViewById<View>(R.id.btnCrop).performClick()
        await { shadowOf(crop).nextStartedActivity }
        assertEquals(200, BitmapFactory.decodeFile(AppState.imagePath).width)
    }

    /**
     * A row counts as selected when its label's background color equals colorIcon.
     */
    private fun highlighted(a: Activity, pos: Int): Boolean {
        shadowOf(getMainLooper()).idle()
        val row = a.findViewById<RecyclerView>(R.id.rvAspectRatio).findViewHolderForAdapterPosition(pos)!!.itemView
        return (row.findViewById<View>(R.id.tvItem).background as ColorDrawable).color == a.getColor(R.color.colorIcon)
    }

    /**
     * Worked trace for the first check: turning the 800×600 picture clockwise gives 600×800, and
     * new pixel (300, 10) comes from old (10, 299), in the blue left half. The flip and turn
     * checks after it follow the same kind of trace on the current bitmap.
     */
    @Test
    fun rotateAndFlipChangeThePicture() {
        val crop = crop(picture(800, 600), false)
        crop.findViewById<View>(R.id.btnRotateRight).performClick()
        var b = shown(crop)
        assertEquals(600, b.width)
        assertEquals(800, b.height)
        assertEquals(Color.BLUE, b.getPixel(300, 10))
        crop.findViewById<View>(R.id.btnFlipVertical).performClick()
        assertEquals(Color.RED, shown(crop).getPixel(300, 10))
        crop.findViewById<View>(R.id.btnRotateLeft).performClick()
        b = shown(crop)
        assertEquals(800, b.width)
        assertEquals(Color.RED, b.getPixel(10, 300))
        crop.findViewById<View>(R.id.btnFlipHorizontal).performClick()
        assertEquals(Color.BLUE, shown(crop).getPixel(10, 300))
    }

    @Test
    fun skipCopiesAnAssetOrUsesAFile() {
        // Skipping with an asset copies the asset's bytes into files/cropped.jpg and points
        // AppState.imagePath there.
        val crop = crop("background/7.jpg", true)
        crop.findViewById<View>(R.id.btnSkip).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(crop).nextStartedActivity.component!!.className)
        val asset = app.assets.open("background/7.jpg").use { it.readBytes() }
        assertEquals(File(app.filesDir, "cropped.jpg").absolutePath, AppState.imagePath)
        assertArrayEquals(asset, File(AppState.imagePath!!).readBytes())
        // A file is used where it is; a crop after coming back leaves it as it was
        val file = picture(30, 10)
        val fileCrop = crop(file, false)
        fileCrop.findViewById<View>(R.id.btnSkip).performClick()
        // Skipping with a file keeps the file's own path and makes no copy.
        assertEquals(file, AppState.imagePath)
        // Takes the skip's Intent off the queue, so the await below sees only the crop's Intent.
        shadowOf(fileCrop).nextStartedActivity
        val original = File(file).readBytes()
        fileCrop.findViewById<View>(R.id.btnCrop).performClick()
        await { shadowOf(fileCrop).nextStartedActivity }
        // The crop writes files/cropped.jpg, so the source picture keeps its bytes.
        assertArrayEquals(original, File(file).readBytes())
        assertEquals(File(app.filesDir, "cropped.jpg").absolutePath, AppState.imagePath)
        // where the file cannot be written the save fails with a toast
        File(app.filesDir, "cropped.jpg").apply { delete(); mkdir() }
        fileCrop.findViewById<View>(R.id.btnCrop).performClick()
        assertEquals(app.getString(R.string.save_failed), await { ShadowToast.getTextOfLatestToast() })
        assertEquals(View.GONE, fileCrop.findViewById<View>(R.id.layoutLoading).visibility)
    }
}
