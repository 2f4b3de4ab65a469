/*
 * Wraps a FrameLayout that hosts a native ad. getHolder() inflates the chosen layout into the
 * frame once and caches the NativeAdViewHolder in the frame's tag. updateLayoutMode() decides from
 * the frame's size in dp whether media should be shown.
 */
package ads

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.AppContainer
import com.google.android.gms.ads.nativead.NativeAdView
import text.word.swag.maker.R

class NativeAdContainer(val frame: FrameLayout) {
    /**
     * A native_temp value of 1 picks ad_native_unified, and any other value picks ad_unified.
     */
    private var layoutRes: Int = if (AppContainer.getInstance().getLong("native_temp") == 1L) R.layout.ad_native_unified else R.layout.ad_unified
    private var isLargeLayout = false

    fun getHolder(): NativeAdViewHolder {
        return if ((frame.tag != null) && frame.tag is NativeAdViewHolder) {
            frame.tag as NativeAdViewHolder
        } else {
            // Earlier children are removed so that only the new ad view sits in the frame.
            frame.removeAllViews()
            val adView = (frame.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(layoutRes, frame, false) as NativeAdView

            frame.addView(adView)

            val holder = NativeAdViewHolder(adView)

            frame.tag = holder

            holder
        }
    }

    fun updateLayoutMode(): Boolean {
        val viewDensity = frame.context.resources.displayMetrics.density
        val viewSize = ((frame.width / viewDensity).toInt() to (frame.height / viewDensity).toInt())
        // A 360x250 dp frame counts as large and a 360x150 dp frame as small. A width under 280 dp
        // or a height outside 100–1200 dp leaves the previous result, which starts as false.
        if (((viewSize.first in 280..1200) && (viewSize.second <= 1200) && viewSize.second >= 100)) {
            isLargeLayout = viewSize.second >= 200
        }

        return isLargeLayout
    }
}
