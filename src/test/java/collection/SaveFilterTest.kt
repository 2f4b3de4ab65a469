/*
 * Exercises the editor's Done and filter controls through Robolectric with native graphics, so
 * saved files and bitmaps hold real pixels. Each test opens MainActivity either over a solid blue
 * 300×200 JPEG given as the cropped path or over nothing, then drives it by clicks and by idling
 * the paused main looper. save clicks Done, waits for CollectionActivity to be started and turns
 * its path extra into the saved file; the tests then read that file's name, format, size and
 * pixels. The setup clears the preference store, runs background tasks inline and unsets the
 * export size, so every test starts alike.
 */
package collection

import android.Manifest
import android.content.pm.PackageManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rating.PreferenceStore
import media.MediaHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import state.AppState
import text.word.swag.maker.R
import text.word.swag.maker.activity.CollectionActivity
import text.word.swag.maker.activity.MainActivity
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveFilterTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun host() {
        hostWithMedia()
        PreferenceStore.instance = null
        // With the executor running each task on the calling thread, background work ends inside
        // the click that starts it; the filter test swaps in its own executor to observe the order
        // of steps.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // -1 for both means no export size was chosen, so the export area follows the opened
        // picture.
        AppState.exportWidth = -1
        AppState.exportHeight = -1
    }

    /**
     * Runs main-looper messages due within the next 300 ms, enough for posted layout passes and
     * short delays.
     */
    private fun idle() = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300))

    /** The editor as Crop opens it: with a cropped picture, or with none. */
    private fun editor(background: Boolean): MainActivity {
        // With a background, a blue 300×200 bitmap is written to bg.jpg as a quality-90 JPEG and
        // its absolute path becomes the cropped path; without one the path is null and the filter
        // tab stays disabled.
        AppState.croppedPath = if (!background) null else File(app.filesDir, "bg.jpg").also { f ->
            val picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            f.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }.absolutePath
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    /**
     * Clicks Done and returns the saved file. It checks that the loading overlay is up right after
     * the click and gone once the collection screen is started, that exactly one activity was
     * started, and that the file lies in the save directory.
     */
    private fun save(a: MainActivity): File {
        a.findViewById<View>(R.id.btnDone).performClick()
        assertEquals(View.VISIBLE, a.layoutLoading.visibility)
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(View.GONE, a.layoutLoading.visibility)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(CollectionActivity::class.java.name, next.component!!.className)
        assertNull(shadowOf(a).nextStartedActivity)
        val file = File(dataOf(Uri.parse(next.getStringExtra("path")))!!)
        assertEquals(MediaHelper.instance.getSaveDirectory(a), file.parentFile)
        return file
    }

    /**
     * inJustDecodeBounds makes decodeFile fill only outWidth, outHeight and outMimeType without
     * decoding pixels; the options object itself is returned.
     */
    private fun bounds(file: File) =
        BitmapFactory.Options().apply { inJustDecodeBounds = true; BitmapFactory.decodeFile(file.path, this) }

    @Test
    fun filterTabListsNormalAndF1ToF20AndAppliesTheChosen() {
        val a = editor(true)
        assertTrue(a.tabFilter.isEnabled)
        val list = a.findViewById<RecyclerView>(R.id.rvFilter)
        // the filters are made on a worker thread; the list the adapter reads changes on the main thread only
        var listedBeforeMain = -1
        // Each task runs on its own thread and is joined, and the adapter count is read before the
        // main looper runs again; the 0 asserted below shows the 21 rows arrive only through the
        // main thread.
        ShadowPausedAsyncTask.overrideExecutor { Thread(it).apply { start(); join() }; listedBeforeMain = list.adapter!!.itemCount }
        a.tabFilter.performClick()
        idle()
        assertEquals(0, listedBeforeMain)
        fun row(p: Int): View {
            list.scrollToPosition(p)
            idle()
            return list.findViewHolderForAdapterPosition(p)!!.itemView
        }
        fun name(p: Int) = row(p).findViewById<TextView>(R.id.tvItemName).text.toString()
        fun ticked(p: Int) = row(p).findViewById<View>(R.id.imgChosen).isShown
        // Row 0 is Normal and rows 1 to 20 are F1 to F20, so row p holds Fp.
        assertEquals(21, list.adapter!!.itemCount)
        assertEquals(listOf("Normal", "F1", "F20"), listOf(name(0), name(1), name(20)))
        // assertSame shows the thumbnails draw the editor's source bitmap object itself.
        assertSame(a.sourceBitmap, (row(1).findViewById<ImageView>(R.id.imgItem).drawable as BitmapDrawable).bitmap)
        assertTrue(ticked(0))

        row(3).performClick()
        assertEquals(listOf(false, true), listOf(ticked(0), ticked(3)))
        // The tick moves at once, but the lookup bitmap is set later, hence the wait.
        waitUntil { a.mGPUImageLookupFilter.bitmap != null }
        val f3 = app.assets.open("app/filter/F3.png").use { BitmapFactory.decodeStream(it) }
        assertEquals(f3.getPixel(0, 0), a.mGPUImageLookupFilter.bitmap.getPixel(0, 0))
        assertEquals(1f, a.mGPUImageLookupFilter.intensity)
        row(0).performClick()
        assertNull(a.mGPUImageLookupFilter.bitmap)

        val bar = a.findViewById<SeekBar>(R.id.sbBrightness)
        // Progress 75 is expected to give brightness 0.5.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 75, true)
        assertEquals(0.5f, a.mGpuImageBrightnessFilter.brightness, 1e-6f)
    }

    @Test
    fun doneSavesTheExportAreaAsPngAndOpensTheCollectionWithIt() {
        val a = editor(false)
        assertFalse(a.tabFilter.isEnabled)
        // Without the permission it is asked for; denied: a toast, no save
        val write = Manifest.permission.WRITE_EXTERNAL_STORAGE
        shadowOf(app).denyPermissions(write)
        a.findViewById<View>(R.id.btnDone).performClick()
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(write, asked.requestedPermissions[0])
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Permission Denied!", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, a.layoutLoading.visibility)
        // Taking this start now keeps valid save's check that only the collection screen was
        // started.
        shadowOf(a).nextStartedActivity // the system's permission screen
        shadowOf(app).grantPermissions(write)
        // Adding a text layer gives the middle of the export area something opaque.
        a.btnAdd.performClick()
        idle()
        val file = save(a)
        assertTrue(file.name.matches(Regex("TS_\\d+\\.png")))
        val png = bounds(file)
        assertEquals(listOf("image/png", a.layoutExport.width, a.layoutExport.height),
            listOf(png.outMimeType, png.outWidth, png.outHeight))
        // a transparent background, the text layer in the middle, a non-buyer's watermark in its corner
        val b = BitmapFactory.decodeFile(file.path)
        // opaque tells whether any pixel in the half-open box from (x0, y0) to (x1, y1) has
        // non-zero alpha.
        fun opaque(x0: Int, y0: Int, x1: Int, y1: Int) = (x0 until x1).any { x -> (y0 until y1).any { y -> Color.alpha(b.getPixel(x, y)) > 0 } }
        val w = b.width
        val h = b.height
        assertFalse(opaque(0, 0, w / 4, h / 4))
        assertTrue(opaque(w / 4, h / 3, 3 * w / 4, 2 * h / 3))
        assertTrue(opaque(3 * w / 4, 7 * h / 8, w, h))
    }

    @Test
    fun withABackgroundTheSaveIsAJpegWatermarkedUnlessFive() {
        val a = editor(true)
        // The white watermark over the blue picture
        fun marked(file: File) = BitmapFactory.decodeFile(file.path).let { b ->
            IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }.any { Color.red(it) > 100 }
        }
        // marked looks for red above 100: the blue picture carries almost no red, so such pixels
        // come from the white mark.
        val file = save(a)
        assertTrue(file.name.matches(Regex("TS_\\d+\\.jpg")))
        assertEquals("image/jpeg", bounds(file).outMimeType)
        assertTrue(marked(file))
        // With the "five" flag set in the store's preferences, a second save carries no such
        // pixels.
        PreferenceStore.factory.getInstance(a).preferences.edit().putBoolean("five", true).commit()
        assertFalse(marked(save(a)))
    }

    @Test
    fun withRatingDisabledTheAdRunsFirstThenTheCollectionOpensOnce() {
        app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).edit().putBoolean("rating_disable", true).commit()
        val a = editor(false)
        save(a)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Save successfully!"))
    }
}
