/*
 * Runnable that does one of four UI jobs on a caller-supplied target, chosen by type: running an
 * Action, sizing MainActivity's export area, applying a default style in StylePanel, or clearing a
 * ProgressRefresher's layout. The MainActivity branch takes an aspect ratio and scale factor from
 * AppState's export size or from the source bitmap. It then fits the export layout inside the
 * container, rescales the watermark to match, and sets up the canvas with the computed size.
 */
package u1

import android.widget.FrameLayout
import android.widget.ProgressBar
import state.AppState
import panel.StylePanel
import media.ProgressRefresher
import text.word.swag.maker.R
import text.word.swag.maker.activity.MainActivity

/**
 * type picks how target is cast: 0 Action, 1 MainActivity, 2 StylePanel, anything else
 * ProgressRefresher. A mismatch throws ClassCastException.
 */
class UiTask(val target: Any, val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val action = target as Action
                action.execute()
            }
            // This reads the container's measured width and height, so it must run after layout.
            // Before that both are 0 and the export area gets size 0.
            1 -> {
                val mainActivity = target as MainActivity
                val defaultRatio = 1F
                val containerWidth = mainActivity.layoutContainer.width
                val containerHeight = mainActivity.layoutContainer.height
                val params = mainActivity.layoutExport.layoutParams
                var width = 0
                var height = 0
                var ratio: Float
                // An export size of (-1, -1) means none was chosen, so the source bitmap's ratio
                // is used with the default scale of 2.
                if (AppState.exportWidth == -1 && AppState.exportHeight == -1) {
                    ratio =
                        mainActivity.sourceBitmap!!.width.toFloat() / mainActivity.sourceBitmap!!.height
                    mainActivity.scaleFactor = 2F
                } else {
                    ratio =
                        AppState.exportWidth.toFloat() / AppState.exportHeight.toFloat()
                    // Scale rises above 2 only when the export exceeds twice the container on
                    // either side. For example, a 1000x1000 container with a 3000x2000 export uses
                    // the longer export side and gives 3000/1000 = 3, while a 1500x1500 export
                    // keeps 2.
                    if (AppState.exportWidth.toFloat() > containerWidth * 2F
                        || AppState.exportHeight.toFloat() > containerHeight * 2F
                    ) {
                        if (AppState.exportWidth > AppState.exportHeight) {
                            mainActivity.scaleFactor =
                                AppState.exportWidth.toFloat() / containerWidth
                        } else {
                            mainActivity.scaleFactor =
                                AppState.exportHeight.toFloat() / containerHeight
                        }
                    } else {
                        mainActivity.scaleFactor = 2F
                    }
                }

                // process the size of layoutExport
                if (ratio >= defaultRatio) {
                    width = containerWidth
                    height = (width / ratio).toInt()
                } else {
                    height = containerHeight
                    width = (height * ratio).toInt()
                }
                params.width = width
                params.height = height
                mainActivity.layoutExport.layoutParams = params
                mainActivity.layoutExport.setLayoutRatio(ratio)


                // update watermark
                mainActivity.layoutExport.setScale(mainActivity.scaleFactor)
                mainActivity.imgWatermark.scaleX = mainActivity.scaleFactor
                mainActivity.imgWatermark.scaleY = mainActivity.scaleFactor
                val watermarkLayoutParams =
                    mainActivity.imgWatermark.layoutParams as FrameLayout.LayoutParams
                // With the default centre pivot, scaling grows the watermark by (scaleFactor - 1)
                // * size / 2 on each side, so that amount is added to the margin to keep the
                // scaled edge clear of the corner. Scale 2, height 40 and a margin of 8 give a
                // bottom margin of 28.
                watermarkLayoutParams.bottomMargin =
                    (mainActivity.resources.getDimension(R.dimen.watermark_margin) +
                            (mainActivity.scaleFactor - 1) * mainActivity.imgWatermark.height / 2).toInt()
                watermarkLayoutParams.rightMargin =
                    (mainActivity.resources.getDimension(R.dimen.watermark_margin) +
                            (mainActivity.scaleFactor - 1) * mainActivity.imgWatermark.width / 2).toInt()
                mainActivity.imgWatermark.layoutParams = watermarkLayoutParams

                // setup canvas after updating layout
                mainActivity.setupCanvas(width, height)
            }
            2 -> {
                val typoPanel = target as StylePanel
                // This needs items to be non-empty and stickers to hold at least three entries.
                // Entry 2 is both added to the activity and stored as the current style.
                typoPanel.showText(typoPanel.items[0].getText())
                typoPanel.activity
                    .addTypo(typoPanel.stickers!!.list[2])
                typoPanel.stickerStyle = typoPanel.stickers!!.list[2]
            }
            else -> {
                val refresher = target as ProgressRefresher
                val progress = refresher.layout.findViewById<ProgressBar>(R.id.pgrLoading)
                // findViewById also searches child views, so the whole layout is emptied whenever
                // a pgrLoading bar is anywhere inside it. Otherwise the layout is left as it is.
                if (progress != null) {
                    refresher.layout.removeAllViews()
                }
            }
        }
    }
}
