/*
 * Robolectric tests for StickerView's text wrapping, item building, rotation snapping, pinch
 * scaling and hit testing. Each test sets the view's fields directly and reads the results. Before
 * calling wrapText(), buildItems(), snapRotation(), scaleFactor() or containsPoint(), a test sets
 * the style, frame, lines or matrices that call needs. Styles come from style() with a Config
 * built in the test, except the hit test, which loads basic1 from assets.
 */
package sticker

import android.graphics.Matrix
import android.graphics.Rect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sticker.ui.StickerStyle
import sticker.ui.StickerView

/** The layout and geometry rules StickerView's jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class StickerRulesTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh view.
     */
    private val view = StickerView(RuntimeEnvironment.getApplication())

    // "love1" has a decoration picture in assets
    private fun style(config: StickerStyle.Config) = StickerStyle("love1", config)

    /**
     * For n = 3 this gives "w1 w2 w3"; distinct words let the join check catch lost or reordered
     * words.
     */
    private fun words(n: Int) = (1..n).joinToString(" ") { "w$it" }

    @Test
    fun wrapTextLineCountsFollowLayoutAndWordCount() {
        view.styleConfig = style(StickerStyle.Config())
        // per layout type: line counts for 16+, 9..15 and up to 8 words
        val counts = mapOf(0 to listOf(4..6, 3..5, 1..4), 1 to listOf(3..5, 2..4, 1..3), 2 to listOf(4..5, 3..4, 2..3))
        for ((layout, ranges) in counts) {
            view.layoutType = layout
            for ((n, range) in listOf(20, 12, 6).zip(ranges)) {
                view.text = words(n)
                var previous = listOf<String>()
                // wrapText runs 20 times on the same text, and each split must differ from the one
                // before, so the split varies between calls.
                repeat(20) {
                    view.wrapText()
                    val lines = view.lines.toList()
                    // few words may end in fewer rows, never more
                    assertTrue("$layout/$n: $lines", lines.size in (if (n > 8) range.first else 1)..range.last)
                    // Joined with single spaces, the lines must give back the text, so no word is
                    // dropped, split or moved.
                    assertEquals(view.text, lines.joinToString(" "))
                    assertNotEquals(previous, lines)
                    previous = lines
                }
            }
        }
        // With oneWordPerLine each word gets its own line, and the double space gives no empty
        // line.
        view.styleConfig = style(StickerStyle.Config(oneWordPerLine = 1))
        view.text = "ONE  TWO THREE"
        view.wrapText()
        assertEquals(listOf("ONE", "TWO", "THREE"), view.lines)
    }

    @Test
    fun buildItemsForEachArrangementWithSpeakerDividerDecoration() {
        // A 300×300 frame keeps the expected positions easy to work out.
        view.borderRect = Rect(0, 0, 300, 300)
        view.layoutType = 0
        val lines = listOf("L1", "L2", "L3", "L4")
        // All sixteen combinations of the four switches, each built from the same four lines.
        for (arrangement in 0..2) for (speaker in 0..1) for (divider in 0..1) for (decoration in 0..1) {
            val case = "arrangement $arrangement speaker $speaker divider $divider decoration $decoration"
            view.styleConfig = style(StickerStyle.Config(arrangement = arrangement, speaker = speaker,
                divider = divider, decoration = decoration, fonts = listOf("DejaVuSansMono-Bold.ttf")))
            view.lines.apply { clear(); addAll(lines) }
            view.buildItems()
            val items = view.items
            // Four text items, plus one bar when divider is on and one decoration when decoration
            // is on; with both on that is 4 + 1 + 1 = 6.
            assertEquals(case, 4 + divider + decoration, items.size)
            assertEquals(case, lines, items.mapNotNull { it.text })
            // When present, the decoration is item 0 and covers the whole frame.
            assertEquals(case, decoration == 1, items[0].drawable != null)
            if (decoration == 1) assertEquals(Rect(0, 0, 300, 300), items[0].drawable.bounds)
            val first = items.first { it.text != null }
            // With speaker on, the first text line is turned to -90 degrees.
            assertEquals(case, if (speaker == 1) -90f else 0f, first.rotation)
            // A bar is an item with neither text nor a drawable.
            val bars = items.filter { it.text == null && it.drawable == null }
            assertEquals(case, divider, bars.size)
            if (divider == 1) {
                // With a divider, selectedIndex points at the bar, which is 5 high and never at
                // index 0; without a divider it is -1.
                assertTrue(case, view.selectedIndex >= 1)
                assertEquals(case, 5, items[view.selectedIndex].height)
                assertEquals(case, bars[0], items[view.selectedIndex])
            } else assertEquals(case, -1, view.selectedIndex)
        }
        // one line fills 90 % × 92 % of the frame
        view.styleConfig = style(StickerStyle.Config(divider = 1, fonts = listOf("DejaVuSansMono-Bold.ttf")))
        view.lines.apply { clear(); add("ONLY") }
        view.buildItems()
        // 270 = 300 × 0.9 wide at x = 15, half of the 30 left over; 276 = 300 × 0.92 high. One
        // line gets no bar even with divider = 1, so selectedIndex stays -1.
        assertEquals(listOf(15, 15, 270, 276, -1), view.items.single().run { listOf(x, y, width, height, view.selectedIndex) })
    }

    @Test
    fun buildItemsRotationModes() {
        view.borderRect = Rect(0, 0, 300, 300)
        // mode 1 the first text line (after the decoration), 2 the last item, 4 all, others none
        val expected = mapOf(0 to listOf(0f, 0f, 0f, 0f), 1 to listOf(0f, 7f, 0f, 0f), 2 to listOf(0f, 0f, 0f, 7f),
            3 to listOf(0f, 0f, 0f, 0f), 4 to listOf(7f, 7f, 7f, 7f))
        // Decoration is on, so the items are the decoration, then L1 to L3. With 7 degrees, mode 1
        // turns index 1 and mode 2 turns index 3.
        for ((mode, rotations) in expected) {
            view.styleConfig = style(StickerStyle.Config(decoration = 1, rotation = StickerStyle.Rotation(mode, 7f),
                fonts = listOf("DejaVuSansMono-Bold.ttf")))
            view.lines.apply { clear(); addAll(listOf("L1", "L2", "L3")) }
            view.buildItems()
            assertEquals("mode $mode", rotations, view.items.map { it.rotation })
        }
        // with a speaker, mode 1 turns the first line after it; a single line has no speaker
        for ((decoration, lines, rotations) in listOf(Triple(1, listOf("L1", "L2", "L3"), listOf(0f, -90f, 7f, 0f)),
                Triple(1, listOf("ONLY"), listOf(0f, 7f)), Triple(0, listOf("ONLY"), listOf(7f)))) {
            // Three lines with a decoration give: the decoration at 0, L1 as the speaker at -90,
            // L2 at 7 and L3 at 0. ONLY gets 7 with or without a decoration ahead of it.
            view.styleConfig = style(StickerStyle.Config(decoration = decoration, speaker = 1,
                rotation = StickerStyle.Rotation(1, 7f), fonts = listOf("DejaVuSansMono-Bold.ttf")))
            view.lines.apply { clear(); addAll(lines) }
            view.buildItems()
            assertEquals("$decoration $lines", rotations, view.items.map { it.rotation })
        }
    }

    @Test
    fun snapRotationSnapsWithinTenDegreesOfZeroNinetyAndOneEighty() {
        // The pivot matches the centre the matrix is rotated about below.
        view.pivot.set(50f, 50f)
        val cases = listOf(5f to 0f, -5f to 0f, 85f to 90f, 95f to 90f, -85f to -90f, -95f to -90f,
            175f to 180f, -172f to 180f, 30f to 30f, -45f to -45f, 135f to 135f)
        for ((angle, snapped) in cases) {
            view.touchMatrix.setRotate(angle, 50f, 50f)
            view.snapRotation()
            val result = view.matrixAngle(view.touchMatrix)
            // The same turn may read as 180 or -180, so the 180 cases compare the absolute value,
            // within 0.01 degrees.
            assertEquals("$angle", snapped, if (snapped == 180f) Math.abs(result) else result, 0.01f)
        }
    }

    @Test
    fun scaleFactorKeepsTheScaleBetweenLimits() {
        // The fingers started 100 apart, so a spacing of 150 now asks for ×1.5.
        view.startSpacing = 100f
        fun factor(matrix: Matrix.() -> Unit, now: Float) = view.touchMatrix.run { reset(); matrix(); view.scaleFactor(now) }
        assertEquals(1.5f, factor({ setScale(2f, 2f) }, 150f), 1e-4f)
        // From scale 2, a spacing of 500 asks for ×5 (scale 10) but is cut to 4.25 (scale 8.5),
        // also when rotated. A spacing of 10 asks for ×0.1 but is cut to 0.15 (scale 0.3). So the
        // scale stays between 0.3 and 8.5.
        assertEquals(4.25f, factor({ setScale(2f, 2f) }, 500f), 1e-4f)
        assertEquals(4.25f, factor({ setScale(2f, 2f); postRotate(30f) }, 500f), 1e-4f)
        assertEquals(0.15f, factor({ setScale(2f, 2f) }, 10f), 1e-4f)
        // an out-of-range scale may move back, not further out
        assertEquals(0.5f, factor({ setScale(9f, 9f) }, 50f), 1e-4f)
        assertEquals(8.5f / 9f, factor({ setScale(9f, 9f) }, 200f), 1e-4f)
    }

    @Test
    fun containsPointOnARotatedLayer() {
        // basic1 is laid out in a 600×600 view, and the display matrix turns it 45 degrees about
        // the centre.
        view.setStyleAndText(StickerStyle.load(RuntimeEnvironment.getApplication(), "basic1"), "A B")
        view.layout(0, 0, 600, 600)
        view.displayMatrix.postRotate(45f, 300f, 300f)
        // The centre stays inside after any rotation about it.
        assertTrue(view.containsPoint(300f, 300f))
        // past the unturned square's top edge but inside the turned one
        assertTrue(view.containsPoint(300f, 100f))
        // inside the unturned square's corner but outside the turned one
        assertFalse(view.containsPoint(160f, 160f))
    }
}
