package ads

import android.content.Context
import a4.b_2

/**
 * Keeps a loaded native ad in the manager and lets the manager bind it.
 */
class NativeAdCallback(private val manager: NativeAdManager, private val context: Context) : b_2.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(nativeAd: b_2) {
        manager.nativeAd = nativeAd
        manager.refreshAd(context)
    }
}
