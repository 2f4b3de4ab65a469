/*
 * Runs the text-colour panel: a list of preset swatches plus a custom hue/saturation and value
 * picker. Both push the chosen colour to the activity through setTypoColor and record it in
 * selectedColor. List position 0 is a special entry that slides the custom picker tab in, and
 * hidePanel slides it out again; Close and Done both only call hidePanel. A transparency seek bar
 * applies the user's value directly to the activity's active text item and keeps it in alpha.
 */
package ui

import android.graphics.Color
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ColorAdapter
import app.adapter.ColorAdapter.ColorSelectListener
import app.listener.ColorChangedListener
import app.model.Option
import media.MediaHelper
import text.word.swag.maker.R
import text.word.swag.maker.activity.MainActivity
import text.word.swag.maker.customview.colorpicker.ColorPickerHS
import text.word.swag.maker.customview.colorpicker.ColorPickerValue
import text.word.swag.maker.other.LinearLayoutManagerWithSmoothScroller

class ColorPickerPanel(private val activity: MainActivity, view: View) : ColorSelectListener, ColorChangedListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private lateinit var colorPickerTab: View
    /**
     * Preset swatches as hex strings for Color.parseColor. There are 59, matching the 0..58 loop
     * below, and colors[i] ends up at list position i + 1.
     */
    private val colors = arrayOf("#FFFFFF", "#F5F5F5", "#D3D3D3", "#BEBEBE", "#696969",
            "#1C1C1C", "#000000", "#CD0000", "#EE0000", "#fe0000", "#fe3200", "#fe6400",
            "#fd9800", "#fecb00", "#fde500", "#fefe00", "#fffe32", "#fefd65", "#fdfe98", "#fefecc", "#fefee6",
            "#008637", "#329f2a", "#64b71f", "#7ec11a", "#98ce16", "#cce609", "#e5f202", "#191970",
            "#27408B", "#0000CD", "#0000FF", "#436EEE", "#4876FF", "#1E90FF", "#63B8FF", "#98d7e6",
            "#caebf2", "#009fc6", "#32b2cf", "#66c4dd", "#98d7e8", "#ef007f",
            "#f33599", "#f567b1", "#f799cb", "#fbcbe3", "#fce4f1", "#f815db", "#e938d2",
            "#ef66dd", "#c840b6", "#ff43e7", "#3f0b44", "#310a35", "#af24bc",
            "#c328d1", "#d734e6", "#e63bf5")
    /**
     * Entry 0 opens the picker (level 0, empty label). Entries 1..59 are swatches, and their
     * enabled flag marks the highlighted one.
     */
    private val colorItems: ArrayList<Option> = arrayListOf()
    private val colorRecycler: RecyclerView
    private lateinit var colorAdapter: ColorAdapter
    private lateinit var hexCodeText: TextView
    /**
     * Starts as white, which matches the first swatch, colors[0] at position 1, being the only one
     * enabled at start.
     */
    var selectedColor = Color.WHITE
    var alpha = 255
    init {
        colorRecycler = view.findViewById(R.id.rvColor)
        colorRecycler.layoutManager = LinearLayoutManagerWithSmoothScroller(activity)
        val opt = Option()
        opt.level = 0
        opt.label = ""
        colorItems.add(opt)
        for (i in 0..58) {
            val option = Option()
            option.level = 1
            option.label = colors[i]
            option.enabled = i == 0
            colorItems.add(option)
        }
        colorAdapter = ColorAdapter(activity, colorItems)
        colorAdapter.listener = this
        colorRecycler.adapter = colorAdapter
        colorPickerTab = view.findViewById(R.id.tabColorPicker)
        val colorPickerHS: ColorPickerHS = view.findViewById(R.id.colorPickerHS)
        val colorPickerV: ColorPickerValue = view.findViewById(R.id.colorPickerV)
        // The hue/saturation picker is linked to the value picker, and both report through
        // onColorChanged.
        colorPickerHS.setColorPickerValue(colorPickerV)
        colorPickerHS.setColorChangedListener(this)
        colorPickerV.setColorChangedListener(this)
        hexCodeText = view.findViewById(R.id.tvHexCode)
        view.findViewById<View>(R.id.btnClose).setOnClickListener(this)
        view.findViewById<View>(R.id.btnDone).setOnClickListener(this)
        view.findViewById<SeekBar>(R.id.sbTransparency).setOnSeekBarChangeListener(this)
    }

    override fun onItemSelected(position: Int) {
        // Negative positions are ignored. Position 0 opens the custom picker and leaves the swatch
        // highlight as it was.
        if (position > -1) {
            if (position == 0) {
                val animation = AnimationUtils.loadAnimation(activity, R.anim.in_from_bottom)
                colorPickerTab.visibility = View.VISIBLE
                colorPickerTab.startAnimation(animation)
            } else {
                val size = colorItems.size
                // Starts at 1 so the picker entry is never flagged; exactly one swatch ends up
                // enabled.
                for (i in 1 until size) {
                    colorItems[i].enabled = i == position
                }
                colorAdapter.notifyDataSetChanged()
                MediaHelper.instance.scrollToNeighbor(colorRecycler, position)
                // Labels are the hex strings, so position 1 parses "#FFFFFF".
                selectedColor = Color.parseColor(colorItems[position].label)
                activity.setTypoColor(selectedColor)
            }
        }
    }

    override fun onColorChanged(color: Int) {
        // The mask drops the alpha byte so the label shows six digits: 0xFF336699 becomes
        // "#336699".
        val hexColor = String.format("#%06X", 0xFFFFFF and color)
        hexCodeText.text = hexColor
        activity.setTypoColor(color)
        // The swatch highlight is not touched here, so after a custom colour the last tapped
        // swatch stays flagged.
        selectedColor = color
    }

    fun hidePanel() {
        val animation = AnimationUtils.loadAnimation(activity, R.anim.out_to_bottom)
        colorPickerTab.visibility = View.GONE
        colorPickerTab.startAnimation(animation)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnClose -> hidePanel()
            R.id.btnDone -> {
                hidePanel()
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only user drags are applied; progress set in code leaves the text item and alpha
        // unchanged.
        if (fromUser) {
            activity.activeTypo?.apply {
                setAlpha(progress)
                invalidate()
            }
            alpha = progress
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }
}
