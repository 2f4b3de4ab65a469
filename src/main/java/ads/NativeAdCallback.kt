/*
 * Each delivered ad is set on the manager before refreshAd runs, so that call already finds the
 * new ad in place.
 */
package ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Keeps a loaded native ad in the manager and lets the manager bind it.
 */
class NativeAdCallback(private val manager: NativeAdManager, private val context: Context) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        manager.nativeAd = nativeAd
        manager.refreshAd(context)
    }
}
