/*
 * Reads a style's JSON asset into Config with Gson and pairs it with the style name; Config also
 * picks fonts for new text.
 */
package sticker.ui

import android.content.Context
import app.util.RandomUtils
import com.google.gson.Gson

/**
 * A text style: its name and the layout config read from the asset style/<name>.json.
 */
class StickerStyle(val name: String, val config: Config) {

    /** Layout of a text layer; fields missing from the JSON keep these defaults. */
    class Config(
        val border: Border = Border(),
        val alignment: Int = 0,
        val oneWordPerLine: Int = 0,
        val decoration: Int = 0,
        val widthRatio: Float = 1f,
        val speaker: Int = 0,
        val fonts: List<String> = emptyList(),
        val arrangement: Int = 0,
        val divider: Int = 0,
        val bold: Int = 0,
        val rotation: Rotation = Rotation(),
        val shape: Int = 0
    ) {
        /**
         * A random font file of the style that is not in [used] (file names joined by commas);
         * any of them once all are used.
         */
        fun pickFont(used: String?): String {
            // Names are matched exactly after splitting on commas, so spaces around a name prevent
            // a match; null means no font is used yet.
            val usedNames = used?.split(",").orEmpty()
            // With fonts a.ttf, b.ttf and c.ttf and used "a.ttf,c.ttf", only b.ttf is left; with
            // all three used, the whole list is drawn from again.
            val free = fonts.filter { it !in usedNames }.ifEmpty { fonts }
            return free[RandomUtils.randomIndex(free.size)]
        }
    }

    /** type 0 none, 1 outline, else filled; color as "#rrggbb". */
    class Border(val type: Int = 0, val width: Float = 0f, val color: String = "#ffffff")

    /** mode 1 first line, 2 last item, 4 every item turned by angle; other modes none. */
    class Rotation(val mode: Int = 0, val angle: Float = 0f)

    companion object {
        @JvmStatic
        fun load(context: Context, name: String): StickerStyle {
            // A missing asset makes open throw; use closes the reader whether parsing succeeds or
            // fails.
            val config = context.assets.open("style/$name.json").bufferedReader().use {
                Gson().fromJson(it, Config::class.java)
            }
            return StickerStyle(name, config)
        }
    }
}
