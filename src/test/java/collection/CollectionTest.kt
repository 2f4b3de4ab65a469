/*
 * Drives CollectionActivity, the grid of saved images with its detail view, against images
 * inserted into the media provider through the content resolver. The shared helpers register that
 * provider and grant storage, wait for work that posts back to the main thread, and read an
 * image's file path from its row. The tests cover selecting and deleting, sharing, going back
 * through the detail view to the start-over dialog, the empty case, and when the rating dialog
 * appears. Grid position 0 holds the newest image.
 */
package collection

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper.getMainLooper
import android.provider.MediaStore.Images.Media
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import mediastore.MediaStoreHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import text.word.swag.maker.R
import text.word.swag.maker.activity.CollectionActivity
import text.word.swag.maker.activity.StartActivity
import java.io.File
import java.time.Duration

/** Registers the media provider stand-in and grants storage, as the host does for the app. */
fun hostWithMedia() {
    MediaStoreHost.register()
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

/** Runs posted work until [done] holds (work on other threads posts back to the main thread). */
fun waitUntil(done: () -> Boolean) {
    // There is a ten-second limit. Each round sleeps 5 ms for other threads, then advances the
    // main looper by 10 ms so delayed posts run too.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(5)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10))
    }
}

/**
 * The image's DATA column, its file path; null when no row matches, as after a delete.
 */
fun dataOf(uri: Uri): String? = RuntimeEnvironment.getApplication().contentResolver
    .query(uri, arrayOf(Media.DATA), null, null, null)!!.use { if (it.moveToFirst()) it.getString(0) else null }

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CollectionTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun host() = hostWithMedia()

    /** Images saved earlier, oldest first, as SaveBitmapToFile leaves them from Q on. */
    private fun saved(n: Int) = (1..n).map {
        // Each image is a 40×30 PNG named TS_1.png, TS_2.png and so on, written into its inserted
        // row, so uris[0] is the oldest.
        val values = ContentValues()
        values.put(Media.DISPLAY_NAME, "TS_$it.png")
        values.put(Media.MIME_TYPE, "image/png")
        values.put(Media.RELATIVE_PATH, "Pictures/TypoStyle")
        val uri = app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, values)!!
        app.contentResolver.openOutputStream(uri)!!.use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        uri
    }

    private fun open(path: Uri? = null): CollectionActivity {
        val intent = Intent(app, CollectionActivity::class.java)
        // The extra carries the Uri as a string.
        path?.let { intent.putExtra("path", it.toString()) }
        val c = Robolectric.buildActivity(CollectionActivity::class.java, intent).setup().get()
        // Ends once the grid has a child or a toast has appeared, which covers the empty case.
        waitUntil { c.findViewById<RecyclerView>(R.id.rvGallery).childCount > 0 || ShadowToast.getLatestToast() != null }
        return c
    }

    private fun item(c: CollectionActivity, pos: Int): View {
        val list = c.findViewById<RecyclerView>(R.id.rvGallery)
        // Advancing 50 ms lets the grid bind before the holder is looked up.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * isShown is false when the tick or any of its parents is hidden.
     */
    private fun ticked(c: CollectionActivity, pos: Int) = item(c, pos).findViewById<View>(R.id.imgChosen).isShown
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun message() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
    private fun back(c: CollectionActivity) { c.onBackPressed(); shadowOf(getMainLooper()).idle() }
    private fun press(button: Int) { dialog().getButton(button).performClick(); shadowOf(getMainLooper()).idle() }

    @Test
    fun deleteRemovesTheTwoSelectedFiles() {
        val uris = saved(3)
        val files = uris.map { File(dataOf(it)!!) }
        // the grid's list changes on the main thread only, where the grid is told of it
        val controller = Robolectric.buildActivity(CollectionActivity::class.java).create()
        val c = controller.get()
        Thread.sleep(500)
        assertEquals(0, c.galleryItems.size)
        controller.start().resume().visible()
        waitUntil { c.findViewById<RecyclerView>(R.id.rvGallery).childCount > 0 }
        // Newest first: positions 0 and 1 hold uris[2] and uris[1], the two that get deleted.
        assertEquals(uris.reversed(), c.galleryItems.map { it.uri })
        item(c, 0).performClick()
        item(c, 1).performLongClick()
        c.findViewById<View>(R.id.btnDelete).performClick()
        assertEquals("Delete 2 files?", message())
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("files deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(uris[0]), c.galleryItems.map { it.uri })
        // Only the oldest file remains, and the deleted row no longer answers a query.
        assertEquals(listOf(true, false, false), files.map { it.exists() })
        assertNull(dataOf(uris[2]))
        assertFalse(c.findViewById<View>(R.id.btnDelete).isShown)
    }

    @Test
    fun shareSendsTheShownImageByItsProviderUri() {
        val uri = saved(1)[0]
        val c = open(uri)
        assertTrue(c.findViewById<View>(R.id.flDetail).isShown)
        // sWidth reaching 40 shows the image has been decoded.
        waitUntil { c.findViewById<SubsamplingScaleImageView>(R.id.imgvDetail).sWidth == 40 }
        c.findViewById<View>(R.id.btnShare).performClick()
        val sent = shadowOf(c).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("image/*", sent.type)
        @Suppress("DEPRECATION")
        val stream = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(uri, stream)
        assertEquals(40, app.contentResolver.openInputStream(stream)!!.use { BitmapFactory.decodeStream(it) }.width)
    }

    @Test
    fun backFromASavedImageClosesDetailThenAsksToStartOver() {
        val uri = saved(1)[0]
        val c = open(uri)
        // The first back closes the detail and restores the collection title, and the second asks
        // whether to start over.
        back(c)
        assertFalse(c.findViewById<View>(R.id.flDetail).isShown)
        assertEquals(c.getString(R.string.my_collection), c.findViewById<TextView>(R.id.tvTitle).text)
        back(c)
        assertEquals(c.getString(R.string.start_over), message())
        // No finishes without starting anything, and yes starts StartActivity with
        // FLAG_ACTIVITY_CLEAR_TOP.
        press(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(c.isFinishing)
        assertNull(shadowOf(c).nextStartedActivity)

        val again = open(uri)
        back(again)
        back(again)
        press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(again.isFinishing)
        val home = shadowOf(again).nextStartedActivity
        assertEquals(StartActivity::class.java.name, home.component!!.className)
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun noSavedImagesShowsCannotLoad() {
        open()
        assertEquals(app.getString(R.string.cannot_load_collection), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deleteWithNothingSelectedOnlyToasts() {
        saved(1)
        val c = open()
        // btnSelect enters select mode without ticking anything.
        c.findViewById<View>(R.id.btnSelect).performClick()
        c.findViewById<View>(R.id.btnDelete).performClick()
        assertEquals(c.getString(R.string.no_file_selected), ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun selectModeTapRules() {
        val uris = saved(2)
        val c = open()
        // A tap outside select mode enters it and ticks that item. Long presses then toggle ticks,
        // so item 0 ends ticked and item 1 unticked.
        item(c, 1).performClick()
        assertTrue(c.findViewById<View>(R.id.btnDelete).isShown)
        assertTrue(ticked(c, 1))
        assertFalse(ticked(c, 0))
        item(c, 0).performLongClick()
        item(c, 1).performLongClick()
        assertEquals(listOf(true, false), listOf(ticked(c, 0), ticked(c, 1)))
        c.findViewById<View>(R.id.btnDelete).performClick()
        assertEquals("Delete 1 file?", message())
        press(DialogInterface.BUTTON_NEGATIVE)
        // After the dialog is dismissed, tapping item 1 leaves select mode and clears item 0's
        // tick.
        item(c, 1).performClick()
        assertFalse(c.findViewById<View>(R.id.btnDelete).isShown)
        assertFalse(ticked(c, 0))
        // Outside select mode, a long press opens the detail. Position 0 is the newer uris[1],
        // which is what gets shared.
        item(c, 0).performLongClick()
        assertTrue(c.findViewById<View>(R.id.flDetail).isShown)
        c.findViewById<View>(R.id.btnShare).performClick()
        @Suppress("DEPRECATION")
        assertEquals(uris[1], shadowOf(c).nextStartedActivity.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun ratingFollowsASaveUnlessDisabled() {
        val uri = saved(1)[0]
        val prefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
        open(uri)
        // The rating dialog comes after a delay, which advancing 600 ms covers; after this open
        // the stored count reads 2.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.ratingBar).isShown)
        assertEquals(2, prefs.getInt("rating_count", 0))

        ShadowDialog.getLatestDialog().dismiss()
        ShadowDialog.reset()
        // With rating_disable set, opening again shows no dialog and the count stays at 2.
        prefs.edit().putBoolean("rating_disable", true).commit()
        open(uri)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600))
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(2, prefs.getInt("rating_count", 0))
    }
}
