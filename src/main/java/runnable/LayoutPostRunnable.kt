/*
 * Runs one kind of posted layout job, chosen by type. Only type 3 does anything: it skips users
 * holding either ad-free flag, then binds the shared NativeAdManager to the start screen's ad
 * frame.
 */
package runnable

import android.app.Activity
import android.widget.FrameLayout
import ads.NativeAdContainer
import ads.NativeAdManager
import app.rating.PreferenceStore
import text.word.swag.maker.R

/**
 * Layout work posted to a view. type 3: puts the native ad into the start screen's ad frame
 * (target is StartActivity), for users who bought neither premium nor ad removal.
 */
class LayoutPostRunnable(private val target: Any, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            3 -> {
                // For type 3, target must be an Activity or the cast throws.
                val activity = target as Activity
                val pref = PreferenceStore.factory.getInstance(activity)
                if (pref.readFlag("sku_ads") || pref.readFlag("sku_premium")) return
                val manager = NativeAdManager.instance
                // A load clears the manager's container, so it starts before the container is set;
                // the loaded ad is bound now, or by the load's callback once it comes.
                if (manager.nativeAd == null) manager.loadAd(activity)
                manager.adContainer = NativeAdContainer(activity.findViewById<FrameLayout>(R.id.layoutForAds))
                // Binds whatever ad the manager currently holds into the new container.
                manager.refreshAd(activity)
            }
        }
    }
}
