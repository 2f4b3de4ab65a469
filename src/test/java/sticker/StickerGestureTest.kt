package sticker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rotate.FileUtils
import sticker.ui.DeleteIconHandler
import sticker.ui.StickerIcon
import sticker.ui.StickerStyle
import sticker.ui.StickerView
import text.word.swag.maker.R
import zoom.ZoomIconHandler
import java.time.Duration
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** Gestures on a text layer set up as MainActivity.addTypo does, laid out in a 600×600 area. */
@RunWith(RobolectricTestRunner::class)
class StickerGestureTest {
    private val calls = mutableListOf<String>()
    private lateinit var view: StickerView

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        fun icon(res: Int, corner: Int) = StickerIcon(ContextCompat.getDrawable(context, res), corner, 2f)
            .apply { iconSize *= 2f }
        val icons = listOf(icon(R.drawable.ic_st_delete, 1).apply { touchListener = DeleteIconHandler() },
            icon(R.drawable.ic_st_zoom, 3).apply { touchListener = ZoomIconHandler() },
            icon(R.drawable.ic_st_rotate, 2).apply { touchListener = FileUtils() })
        view = StickerView(context)
        view.setIcons(icons)
        view.setStyleAndText(StickerStyle.load(context, "basic1"), "DOUBLE TAP HERE TO EDIT TEXT")
        view.setColor(Color.WHITE)
        view.listener = object : StickerView.OnStickerOperationListener {
            override fun onStickerRemoved(stickerView: StickerView) { calls += "removed" }
            override fun onStickerTouched(stickerView: StickerView) { calls += "touched" }
            override fun onStickerDoubleTapped(stickerView: StickerView) { calls += "double" }
        }
        // the 300×300 square layer fits at scale 1 into 150..450; drawing places the corner icons
        view.layout(0, 0, 600, 600)
        view.draw(Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)))
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun touch(action: Int, vararg xy: Float): Boolean {
        val n = xy.size / 2
        val props = Array(n) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(n) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1] } }
        val now = SystemClock.uptimeMillis()
        return view.onTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    private fun tap(x: Float, y: Float) {
        touch(MotionEvent.ACTION_DOWN, x, y)
        touch(MotionEvent.ACTION_UP, x, y)
    }

    /** Two fingers around (300, 300), [spacing] apart, their line turned by [degrees]. */
    private fun fingers(action: Int, spacing: Float, degrees: Double): Boolean {
        val dx = (spacing / 2 * cos(Math.toRadians(degrees))).toFloat()
        val dy = (spacing / 2 * sin(Math.toRadians(degrees))).toFloat()
        return touch(action, 300 - dx, 300 - dy, 300 + dx, 300 + dy)
    }

    private fun centre(): List<Float> {
        val p = floatArrayOf(150f, 150f)
        view.displayMatrix.mapPoints(p)
        return p.map { Math.round(it * 10) / 10f }
    }

    private fun scale(): Float {
        val v = FloatArray(9).also { view.displayMatrix.getValues(it) }
        return sqrt(v[0] * v[0] + v[3] * v[3])
    }

    private fun assertPose(scale: Float, angle: Float, centre: List<Float>) {
        assertEquals(scale, scale(), 0.01f)
        assertEquals(angle, view.currentAngle, 0.1f)
        assertEquals(centre, centre())
    }

    @Test
    fun dragMovesTheLayer() {
        touch(MotionEvent.ACTION_DOWN, 300f, 300f)
        touch(MotionEvent.ACTION_MOVE, 340f, 320f)
        touch(MotionEvent.ACTION_UP, 340f, 320f)
        assertPose(1f, 0f, listOf(340f, 320f))
        assertEquals(listOf("touched"), calls)
    }

    @Test
    fun twoFingersScaleWithinLimitsAndSnapRotation() {
        touch(MotionEvent.ACTION_DOWN, 250f, 300f)
        fingers(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 0.0)
        fingers(MotionEvent.ACTION_MOVE, 200f, 0.0)
        assertEquals(2f, scale(), 0.01f)
        fingers(MotionEvent.ACTION_MOVE, 1000f, 0.0)
        assertEquals(8.5f, scale(), 0.01f)
        fingers(MotionEvent.ACTION_MOVE, 10f, 0.0)
        assertEquals(0.3f, scale(), 0.01f)
        for ((turn, expected) in listOf(30.0 to 30f, 5.0 to 0f, -6.0 to 0f, 84.0 to 90f, -95.0 to -90f)) {
            fingers(MotionEvent.ACTION_MOVE, 100f, turn)
            assertPose(1f, expected, listOf(300f, 300f))
        }
        fingers(MotionEvent.ACTION_MOVE, 100f, 176.0)
        assertEquals(180f, Math.abs(view.currentAngle), 0.1f)
    }

    @Test
    fun deleteIconAsksTheListenerToRemove() {
        tap(450f, 150f)
        assertEquals(listOf("touched", "removed"), calls)
    }

    @Test
    fun zoomIconScalesAndRotatesAboutTheCentre() {
        // from the bottom-right corner to twice as far from the centre, a quarter turn on
        touch(MotionEvent.ACTION_DOWN, 450f, 450f)
        touch(MotionEvent.ACTION_MOVE, 0f, 600f)
        touch(MotionEvent.ACTION_UP, 0f, 600f)
        assertPose(2f, 90f, listOf(300f, 300f))
    }

    @Test
    fun rotateIconOnlyRotates() {
        touch(MotionEvent.ACTION_DOWN, 150f, 450f)
        touch(MotionEvent.ACTION_MOVE, 100f, 100f)
        assertPose(1f, 90f, listOf(300f, 300f))
        assertEquals(listOf("touched"), calls)
    }

    @Test
    fun tapTouchesAndQuickSecondTapDoubleTaps() {
        tap(300f, 300f)
        assertEquals(listOf("touched"), calls)
        tap(300f, 300f)
        assertEquals(listOf("touched", "touched", "double"), calls)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300))
        tap(300f, 300f)
        assertFalse(touch(MotionEvent.ACTION_DOWN, 20f, 20f)) // outside the layer
        assertEquals(listOf("touched", "touched", "double", "touched"), calls)
    }
}
