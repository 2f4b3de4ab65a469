/*
 * Drives the text editor in MainActivity through Robolectric with native graphics. It covers the
 * style tab with its locked categories, adding text layers, the text and colour panels, touch
 * gestures, UiTask types and the dialog listeners. Before each test, a blue 300×200 JPEG becomes
 * the cropped picture, the preference store is cleared, ads are on, background tasks run inline
 * and the export size is unset. The activity is then built and the looper idled. Layers are
 * StickerViews; the helpers build MotionEvents at points mapped through a layer's displayMatrix
 * and read its centre and scale back from that matrix.
 */
package editor

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ads.RewardedAdManager
import app.adapter.StyleAdapter
import app.dialog.DismissOnlyClickListener
import app.dialog.DismissSwitchClickListener
import app.dialog.ExportDismissClickListener
import app.dialog.MainFinishClickListener
import app.model.AdConfig
import app.rating.KeyboardListener
import app.rating.PreferenceStore
import media.ProgressRefresher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowPausedAsyncTask
import state.AppState
import sticker.ui.StickerView
import text.word.swag.maker.R
import text.word.swag.maker.activity.MainActivity
import text.word.swag.maker.customview.colorpicker.ColorPickerValue
import u1.UiTask
import java.io.File
import java.time.Duration
import kotlin.math.hypot

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorTest {
    private lateinit var a: MainActivity

    @Before
    fun openEditor() {
        PreferenceStore.instance = null
        AppState.adsEnabled = true
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // As Crop leaves it: the cropped picture's path.
        val file = File(RuntimeEnvironment.getApplication().filesDir, "cropped.jpg")
        val picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        AppState.croppedPath = file.absolutePath
        AppState.exportWidth = -1
        AppState.exportHeight = -1
        a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    /**
     * Runs main-looper messages due within the next 400 ms, so layout and posted work settle
     * between steps.
     */
    private fun idle() = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400))

    /**
     * Scrolls the list so the row is laid out and bound before its view is taken; the !! fails if
     * it is not.
     */
    private fun row(rv: Int, pos: Int): View {
        val list = a.findViewById<RecyclerView>(rv)
        list.scrollToPosition(pos)
        idle()
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun click(v: View) { v.performClick(); idle() }
    private fun color(t: StickerView) = t.items[0].paint.color

    /**
     * btnAdd makes the new layer the active one, which is what is returned.
     */
    private fun addLayer(): StickerView {
        a.btnAdd.performClick()
        return a.activeTypo!!
    }

    /** Touches the layer at the points (x, y pairs, one per finger) in its own coordinates. */
    private fun touch(t: StickerView, action: Int, vararg xy: Float) {
        // Each pair of values is one finger; pointer ids run 0 to n−1 in that order, so index 1 is
        // the second pair.
        val n = xy.size / 2
        val props = Array(n) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(n) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1] } }
        val now = SystemClock.uptimeMillis()
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    private fun tap(t: StickerView, p: FloatArray) {
        touch(t, MotionEvent.ACTION_DOWN, *p)
        touch(t, MotionEvent.ACTION_UP, *p)
    }

    /**
     * Idling before and after separates this double tap from earlier touches and lets the panel
     * open; the two taps at the centre come with no time between them.
     */
    private fun doubleTap(t: StickerView) {
        idle()
        tap(t, centre(t))
        tap(t, centre(t))
        idle()
    }

    /**
     * Maps the middle of the stWidth by stHeight box through displayMatrix; for a 200×100 box that
     * is (100, 50) before the matrix.
     */
    private fun centre(t: StickerView) = floatArrayOf(t.stWidth / 2f, t.stHeight / 2f).also { t.displayMatrix.mapPoints(it) }

    /** Where the icon at [corner] sits once the layer is drawn. */
    private fun icon(t: StickerView, corner: Int): FloatArray {
        // The tests use corner 1 for delete, 2 for rotate and 3 for zoom.
        t.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        return t.icons.single { it.corner == corner }.run { floatArrayOf(x, y) }
    }

    /** [p] turned by [degrees] about [c] and moved [times] as far from it. */
    private fun around(c: FloatArray, p: FloatArray, degrees: Float, times: Float) =
        p.copyOf().also { Matrix().apply { setRotate(degrees, c[0], c[1]); postScale(times, times, c[0], c[1]) }.mapPoints(it) }

    /**
     * Reads MSCALE_X and MSKEW_Y; their hypot is the scale whatever the angle, e.g. scale 2 at 30°
     * gives 1.732 and 1, whose hypot is 2.
     */
    private fun scale(t: StickerView) = FloatArray(9).also { t.displayMatrix.getValues(it) }.let { hypot(it[0], it[3]) }

    @Test
    fun styleTabShowsCategoriesStylesLocksAndUnlocks() {
        val panel = a.stylePanel!!
        assertTrue(a.tabStyle.isSelected && a.tabStyleContent.isShown)
        // Basic is first and marked purchased; its first style is the panel's current one, and its
        // four styles fill the list.
        assertEquals(listOf("Basic", "Love", "Party"), panel.purchaseItems.map { it.name })
        assertTrue(panel.purchaseItems[0].purchased)
        assertEquals("basic1", panel.stickerStyle!!.name)
        assertEquals(4, panel.styleAdapter!!.itemCount)

        click(row(R.id.rvCategory, 1))
        // purchased follows the chosen category: clicking Love moves it from Basic to Love.
        assertEquals(listOf(false, true, false), panel.purchaseItems.map { it.purchased })
        assertEquals("love2", panel.styles[1].heading)
        assertEquals(View.VISIBLE, row(R.id.rvStyle, 1).findViewById<View>(R.id.imgLock).visibility)

        // A locked style: without a loaded video the dialog cannot show one.
        val layer = addLayer()
        val ads = RewardedAdManager.instance
        val ad = ads.rewardedAd
        // Clearing the rewarded ad leaves no loaded video, so the video button is disabled; the ad
        // is put back for the next step.
        ads.rewardedAd = null
        click(row(R.id.rvStyle, 1))
        assertFalse(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnWatchVideo).isEnabled)
        ShadowDialog.getLatestDialog().dismiss()
        ads.rewardedAd = ad
        // With one, the video unlocks and picks it.
        click(row(R.id.rvStyle, 1))
        val dialog = ShadowDialog.getLatestDialog()
        val video = dialog.findViewById<TextView>(R.id.btnWatchVideo)
        assertTrue(video.isEnabled)
        click(video)
        assertFalse(dialog.isShowing)
        assertTrue(PreferenceStore.factory.getInstance(a).readFlag("love2"))
        assertEquals("love2", panel.stickerStyle!!.name)
        assertEquals("love2", layer.styleConfig.name)
        assertEquals(Color.WHITE, color(layer))
        assertEquals(View.GONE, row(R.id.rvStyle, 1).findViewById<View>(R.id.imgLock).visibility)

        // Another locked one: the shop.
        click(row(R.id.rvStyle, 2))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnGoShop))
        assertNotNull(a.supportFragmentManager.findFragmentByTag("shop"))
        assertEquals("love2", panel.stickerStyle!!.name)

        // A free one is picked at once.
        click(row(R.id.rvCategory, 0))
        // Row 3 of Basic is basic4, which needs no dialog.
        click(row(R.id.rvStyle, 3))
        assertEquals("basic4", layer.styleConfig.name)
    }

    @Test
    fun categoriesFileInTheConfigFolderWins() {
        val folder = File(a.getExternalFilesDir(null), "config")
        // Only party is listed in the file, under the name Mine, and the freshly built activity
        // shows just that category.
        File(folder, "categories").writeText("""{"categories":[{"key":"party","name":"Mine","sku":"","quantity":4}]}""")
        a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals(listOf("Mine"), a.stylePanel!!.purchaseItems.map { it.name })
    }

    @Test
    fun openedWithoutBackgroundStillTakesText() {
        AppState.imagePath = null
        a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertTrue(a.imgTransparent.isShown && !a.tabFilter.isEnabled)
        assertEquals(a.layoutExport.width, a.layoutExport.height)
        assertEquals("basic1", addLayer().styleConfig.name)
    }

    @Test
    fun styleAdapterLocksOnlyStylesNotFreeBoughtOrPremium() {
        val parent = FrameLayout(a)
        // locked clears the store's preferences, sets the given flags, binds one style with footer
        // sku_love and the given interval, and reports whether its lock icon is visible.
        fun locked(interval: Int, vararg flags: String): Boolean {
            val edit = PreferenceStore.factory.getInstance(a).preferences.edit().clear()
            flags.forEach { edit.putBoolean(it, true) }
            edit.commit()
            val style = AdConfig().apply { footer = "sku_love"; this.interval = interval }
            val adapter = StyleAdapter(a, listOf(style))
            val holder = adapter.onCreateViewHolder(parent, 0)
            adapter.onBindViewHolder(holder, 0)
            return holder.lockIcon.visibility == View.VISIBLE
        }
        // Interval 66 is never locked; interval 0 is locked unless sku_love, the style's own
        // footer, or sku_premium is set, while sku_party does not unlock it.
        assertFalse(locked(66))
        assertTrue(locked(0))
        assertTrue(locked(0, "sku_party"))
        assertFalse(locked(0, "sku_love"))
        assertFalse(locked(0, "sku_premium"))
    }

    @Test
    fun addPutsCentredHalfSizeWhiteActiveLayer() {
        val first = addLayer()
        val typo = addLayer()
        // A new layer gets an animation when added; idling lets it run before its position is
        // read.
        assertNotNull(typo.animation)
        idle()
        assertTrue(a.layoutExport.indexOfChild(typo) >= 0)
        assertEquals("DOUBLE TAP HERE TO EDIT TEXT", typo.text)
        assertEquals("basic1", typo.styleConfig.name)
        assertEquals(Color.WHITE, color(typo))
        assertTrue(typo.inEditMode && !first.inEditMode)
        assertTrue(typo.listener === a)

        val w = a.layoutExport.width.toFloat()
        val h = a.layoutExport.height.toFloat()
        // Mapping the layer's corners through displayMatrix gives its on-screen box, whose middle
        // must lie within 1 px of the export area's centre.
        val pts = floatArrayOf(0f, 0f, typo.stWidth.toFloat(), typo.stHeight.toFloat())
        typo.displayMatrix.mapPoints(pts)
        assertEquals(w / 2, (pts[0] + pts[2]) / 2, 1f)
        assertEquals(h / 2, (pts[1] + pts[3]) / 2, 1f)
        // Half the factor that fits the text box in the export area: e.g. 1000×500 with a 400×100
        // box gives min(2.5, 5)/2 = 1.25, so the layer is 500 px wide.
        val fit = minOf(w / typo.stWidth, h / typo.stHeight) / 2
        assertEquals(typo.stWidth * fit, pts[2] - pts[0], 1f)

        // A click on the container outside the layer ends its edit mode.
        click(a.layoutContainer)
        assertFalse(typo.inEditMode)
    }

    @Test
    fun textPanelDoneEmptyClearBack() {
        val typo = addLayer()
        // Double-tapping the new layer opens the text panel filled with its text and raises the
        // soft keyboard.
        doubleTap(typo)
        val root = a.tabEditTextContent
        val input = root.findViewById<EditText>(R.id.edtInput)
        assertTrue(root.isShown)
        assertEquals(typo.text, input.text.toString())
        assertTrue(shadowOf(a.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)

        click(root.findViewById(R.id.btnClearText))
        assertEquals("", input.text.toString())
        // Done with an empty field shows a warning dialog and leaves the panel open; the warning's
        // positive button closes the warning.
        click(root.findViewById(R.id.btnDone))
        val warning = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(warning.isShowing)
        assertTrue(root.isShown)
        click(warning.getButton(DialogInterface.BUTTON_POSITIVE))
        assertFalse(warning.isShowing)

        // A long press on a suggestion fills the field.
        row(R.id.rcvSuggestText, 4).findViewById<View>(R.id.layoutRoot).performLongClick()
        assertEquals("NEVER STOP DREAMING", input.text.toString())
        // Done with text closes the panel and gives the layer the text, still white and with items
        // to draw.
        click(root.findViewById(R.id.btnDone))
        assertFalse(root.isShown)
        assertEquals("NEVER STOP DREAMING", typo.text)
        assertEquals(Color.WHITE, color(typo))
        assertTrue(typo.items.isNotEmpty())

        doubleTap(typo)
        // Back closes the reopened panel instead of leaving the activity.
        a.onBackPressed()
        assertFalse(root.isShown)
        assertFalse(a.isFinishing)
    }

    @Test
    fun colourTabSwatchPickerAndTransparency() {
        val typo = addLayer()
        click(a.tabColor)
        assertTrue(a.tabColorContent.isShown && !a.tabStyleContent.isShown)
        val list = a.findViewById<RecyclerView>(R.id.rvColor)
        // 60 entries; entry 0 opens the picker, and entry 1 starts ticked.
        assertEquals(60, list.adapter!!.itemCount)

        fun chosen(pos: Int) = row(R.id.rvColor, pos).findViewById<View>(R.id.imgChosen).isShown
        assertTrue(chosen(1))
        click(row(R.id.rvColor, 8))
        assertEquals(Color.parseColor("#CD0000"), color(typo))
        assertTrue(chosen(8) && !chosen(1))

        // The picker entry slides in the wheel; a touch on it recolours and shows the hex code.
        click(row(R.id.rvColor, 0))
        val picker = a.findViewById<View>(R.id.tabColorPicker)
        assertTrue(picker.isShown)
        val wheel = a.findViewById<View>(R.id.colorPickerHS)
        val t = SystemClock.uptimeMillis()
        // A touch at 90% of the wheel's width on its middle row picks a colour other than #CD0000;
        // the hex label shows the layer's colour as six upper-case digits with alpha masked off.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.width * 0.9f, wheel.height / 2f, 0))
        val hex = a.findViewById<TextView>(R.id.tvHexCode).text.toString()
        assertEquals(String.format("#%06X", 0xFFFFFF and color(typo)), hex)
        assertTrue(color(typo) != Color.parseColor("#CD0000"))
        // the value bar's middle, below its top padding, is value 0.5
        val valueBar = a.findViewById<ColorPickerValue>(R.id.colorPickerV)
        valueBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, valueBar.padding + 1f, valueBar.height / 2f, 0))
        assertEquals(0.5f, valueBar.getValue(), 0.01f)
        click(a.findViewById<View>(R.id.tabColorContent).findViewById(R.id.btnDone))
        assertFalse(picker.isShown)

        val bar = a.findViewById<SeekBar>(R.id.sbTransparency)
        // A press and release at the bar's middle leave progress strictly between 0 and 255, and
        // the layer's alpha equals it, so progress is used as alpha.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, bar.width / 2f, bar.height / 2f, 0))
        }
        assertTrue(bar.progress in 1..254)
        assertEquals(bar.progress, typo.items[0].paint.alpha)

        // New text keeps the panel's colour and alpha.
        a.onResult("NEW")
        assertEquals(bar.progress, typo.items[0].paint.alpha)
        assertEquals(a.colorPanel!!.selectedColor and 0xFFFFFF, color(typo) and 0xFFFFFF)
    }

    @Test
    fun gesturesOnALayer() {
        val first = addLayer()
        val typo = addLayer()
        idle()
        val c = centre(typo)
        // s is the starting scale; both layers were added alike, so first also starts at s.
        val s = scale(typo)
        // the zoom icon: half as far again from the centre, a quarter turn on
        val zoom = icon(typo, 3)
        touch(typo, MotionEvent.ACTION_DOWN, *zoom)
        touch(typo, MotionEvent.ACTION_MOVE, *around(c, zoom, 90f, 1.5f))
        touch(typo, MotionEvent.ACTION_UP, *around(c, zoom, 90f, 1.5f))
        assertEquals(1.5f * s, scale(typo), 0.01f)
        assertEquals(90f, typo.currentAngle, 0.1f)
        // the rotate icon: a quarter turn back, same size
        val rotate = icon(typo, 2)
        touch(typo, MotionEvent.ACTION_DOWN, *rotate)
        touch(typo, MotionEvent.ACTION_MOVE, *around(c, rotate, -90f, 1f))
        assertEquals(1.5f * s, scale(typo), 0.01f)
        assertEquals(0f, typo.currentAngle, 0.1f)
        // The centre stays put within 0.01, so the turn is about the layer's centre.
        assertEquals(c[0], centre(typo)[0], 0.01f)
        assertEquals(c[1], centre(typo)[1], 0.01f)
        // the delete icon does nothing while the layer is not in edit mode, then asks first
        idle()
        val delete = icon(typo, 1)
        // The container click ends edit mode, so the delete tap shows no dialog; null here means
        // none has been shown in this test.
        click(a.layoutContainer)
        tap(typo, delete)
        assertEquals(null, ShadowDialog.getLatestDialog())
        typo.setInEditMode(true)
        tap(typo, delete)
        click((ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals(-1, a.layoutExport.indexOfChild(typo))

        // a tap makes the other layer active; a drag moves it
        tap(first, c)
        assertTrue(a.activeTypo === first && first.inEditMode)
        idle()
        touch(first, MotionEvent.ACTION_DOWN, *c)
        touch(first, MotionEvent.ACTION_MOVE, c[0] + 10, c[1] + 5)
        touch(first, MotionEvent.ACTION_UP, c[0] + 10, c[1] + 5)
        // The centre moves by exactly the drag, (10, 5), and a drag does not open the text panel.
        assertEquals(listOf(c[0] + 10, c[1] + 5), centre(first).toList())
        assertFalse(a.tabEditTextContent.isShown)

        // two fingers scale and turn it, snapping near a quarter turn
        val m = centre(first)
        // Two fingers, spacing apart on a horizontal line through m, turned by degrees about m.
        fun fingers(action: Int, spacing: Float, degrees: Float) =
            touch(first, action, *around(m, floatArrayOf(m[0] - spacing / 2, m[1]), degrees, 1f), *around(m, floatArrayOf(m[0] + spacing / 2, m[1]), degrees, 1f))
        // The first finger goes down where the left one of a 20-wide pair sits, then the second
        // joins as pointer index 1.
        touch(first, MotionEvent.ACTION_DOWN, m[0] - 10, m[1])
        fingers(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20f, 0f)
        fingers(MotionEvent.ACTION_MOVE, 40f, 30f)
        // Spreading from 20 to 40 doubles the scale; the 30° turn is taken as it is.
        assertEquals(2 * s, scale(first), 0.01f)
        assertEquals(30f, first.currentAngle, 0.1f)
        fingers(MotionEvent.ACTION_MOVE, 40f, 84f)
        // At 84°, six short of a quarter turn, the angle snaps to 90.
        assertEquals(90f, first.currentAngle, 0.1f)
        fingers(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40f, 84f)
        touch(first, MotionEvent.ACTION_UP, m[0] - 10, m[1])

        // a double tap opens the text panel
        doubleTap(first)
        assertTrue(a.tabEditTextContent.isShown)
    }

    @Test
    fun uiTaskTypes() {
        var ran = false
        // Type 0 runs the Action it holds.
        UiTask(u1.Action { ran = true }, 0).run()
        assertTrue(ran)

        val w = a.layoutContainer.width
        AppState.exportWidth = w * 4
        AppState.exportHeight = w * 2
        // Type 1 with the activity lays out the export area: a 4w by 2w export over a w-wide
        // container gives scale 4 and a w by w/2 area, and the watermark is scaled by the same 4.
        UiTask(a, 1).run()
        idle()
        assertEquals(4f, a.scaleFactor, 0.01f)
        assertEquals(w, a.layoutExport.width)
        assertEquals(w / 2, a.layoutExport.height)
        assertEquals(4f, a.imgWatermark.scaleX, 0f)
        // no export size chosen: the picture's ratio, scale 2
        AppState.exportWidth = -1
        AppState.exportHeight = -1
        UiTask(a, 1).run()
        idle()
        assertEquals(2f, a.scaleFactor, 0f)
        // The 300×200 picture over width w gives height 2w/3.
        assertEquals(w * 2 / 3, a.layoutExport.height)

        // type 2: the text panel holds the first layer's text, for a new layer in the third style
        addLayer()
        a.onResult("FIRST")
        idle()
        // Type 2 with the style panel opens the text panel holding the first layer's text and adds
        // a layer in basic3.
        UiTask(a.stylePanel!!, 2).run()
        idle()
        assertTrue(a.tabEditTextContent.isShown)
        assertEquals("FIRST", a.editTextPanel!!.inputField!!.text.toString())
        assertEquals("basic3", a.activeTypo!!.styleConfig.name)
        assertEquals("basic3", a.stylePanel!!.stickerStyle!!.name)

        val frame = FrameLayout(a)
        ProgressRefresher.helper.attachProgressView(frame)
        // Type 3 with a ProgressRefresher empties the frame its progress view was attached to.
        UiTask(ProgressRefresher(frame), 3).run()
        assertEquals(0, frame.childCount)
    }

    @Test
    fun dialogListenersAndKeyboardPopup() {
        fun dialog() = AlertDialog.Builder(a).setMessage("m").show()
        // Each of these listeners dismisses the dialog it is given.
        for (l in listOf(DismissOnlyClickListener.INSTANCE, DismissSwitchClickListener.MAIN_DISMISS, DismissSwitchClickListener.DISMISS_ONLY)) {
            val d = dialog()
            l.onClick(d, 0)
            assertFalse(d.isShowing)
        }
        val typo = addLayer()
        val d = dialog()
        // ExportDismissClickListener also takes the layer out of the export area.
        ExportDismissClickListener(a).onClick(d, 0)
        assertFalse(d.isShowing)
        assertEquals(-1, a.layoutExport.indexOfChild(typo))

        val popup = a.watermarkDialog!!
        assertTrue(popup.isShowing)
        assertTrue(popup.listener === a)
        var told = 0
        popup.listener = KeyboardListener { told++ }
        // A global layout pass on the popup's content calls its KeyboardListener once.
        popup.contentView.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(1, told)

        // MainFinishClickListener finishes the activity.
        MainFinishClickListener(a).onClick(dialog(), 0)
        assertTrue(a.isFinishing)
    }
}
