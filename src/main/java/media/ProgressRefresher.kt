package media

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import ads.NativeAdContainer
import ads.NativeAdManager
import ads.NativeAdViewHolder
import app.AppContainer
import text.word.swag.maker.R
import androidx.core.content.ContextCompat

/**
 * Shows the progress view and refreshes a native ad in layout, then reposts itself every 600 ms on
 * layout while it is in a window.
 */
class ProgressRefresher(val layout: FrameLayout) : Runnable {

    class ViewHelper {
        /**
         * Replaces every child of layout with the progress view, which shows today's tip.
         */
        fun attachProgressView(layout: FrameLayout) {
            val inflater = layout.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
            val customProgressView = inflater!!.inflate(R.layout.dialog_progress, layout, false)

            //Set Tip of Today
            val tvLoading = customProgressView.findViewById<TextView>(R.id.tv_loading)
            // The tip comes from the activated values, which also notifies listeners. Next it falls
            // back to the defaults. Otherwise it is an empty string and the missing value is logged.
            tvLoading.text = AppContainer.getInstance().getString("tip_today")

            val pgrLoading = customProgressView.findViewById<ProgressBar>(R.id.pgrLoading)

            // BlendModeColorFilter exists only from Q. Earlier versions use the PorterDuff
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                pgrLoading.indeterminateDrawable.colorFilter =
                    BlendModeColorFilter(
                        ContextCompat.getColor(
                            layout.context,
                            R.color.colorShop
                        ), BlendMode.SRC_ATOP
                    )
            else
                pgrLoading.indeterminateDrawable.setColorFilter(
                    ContextCompat.getColor(
                        layout.context,
                        R.color.colorShop
                    ), PorterDuff.Mode.SRC_IN
                )

            // Clears whatever the previous run left in layout before adding the fresh view.
            layout.removeAllViews()
            layout.addView(customProgressView)
        }
    }

    companion object {
        val helper = ViewHelper()
    }

    override fun run() {
        //Load Native ad here

        // A native ad bound in layout takes the progress view's place and stays.
        if (layout.tag !is NativeAdViewHolder) helper.attachProgressView(layout)

        val context = layout.context

        val adManager = NativeAdManager.instance

        // Create ad container and get appropriate layout
        val adContainer = NativeAdContainer(layout)
        // The layout mode is computed before the container is handed to the shared manager, so
        // binding below can use it.
        val layoutType = adContainer.updateLayoutMode()
        adManager.adContainer = adContainer

        context?.let { ctx ->
            val currentTime = System.currentTimeMillis() / 1000

            val currentAd = adManager.nativeAd
            if (currentAd != null) {
                // Check if time to refresh
                if (currentTime - adManager.lastRefreshTime >= adManager.refreshInterval) {
                    adManager.lastRefreshTime = currentTime
                    adManager.adContainer!!.getHolder().bindNativeAd(currentAd, layoutType)
                }
            } else {
                // Reload ad if necessary
                if (adManager.adLoaded) {
                    adManager.adContainer!!.frame.removeAllViews()
                }
                adManager.loadAd(ctx)
            }
        }

        // Each run schedules the next one 600 ms later on layout, so layout.removeCallbacks(this)
        // stops it, and it stops by itself once layout leaves the window.
        layout.postDelayed(this, 600)
    }
}
