/*
 * Loads one native ad at a time and binds it into the current NativeAdContainer. refreshAd()
 * rebinds the held ad once refreshInterval seconds have passed, or calls loadAd() when no ad is
 * held. loadAd() returns while a request is in flight. Otherwise it clears adLoaded and
 * adContainer, then reuses one AdLoader built on its first use. A failed load sets adLoaded and
 * calls refreshAd() again.
 */
package ads

import android.content.Context
import app.AppContainer
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class NativeAdManager {
    companion object {
        val instance: NativeAdManager by lazy { Holder.instance }
    }

    private object Holder {
        val instance = NativeAdManager()
    }

    var nativeAd: NativeAd? = null
    var adContainer: NativeAdContainer? = null
    var adLoaded = false
    var lastRefreshTime = 0L
    private var adLoader: AdLoader? = null
    private val adUnitId = "YOUR_NATIVE_AD_UNIT_ID"
    /**
     * The interval is read once, when the instance is created.
     */
    val refreshInterval = AppContainer.getInstance().getLong("adnative_interval")

    fun refreshAd(context: Context) {
        // Nothing happens until a container has been set.
        val currentNativeAdContainer = adContainer ?: return
        val isLargeMode = currentNativeAdContainer.updateLayoutMode()
        // Seconds, compared against the configured refresh interval
        val nowTime = System.currentTimeMillis() / 1000

        nativeAd?.let {
            // With an interval of 60 and lastRefreshTime 1000, a call at 1050 skips the bind and
            // one at 1060 rebinds. The first bind always passes because lastRefreshTime starts at
            // 0.
            if ((nowTime - lastRefreshTime) >= refreshInterval) {
                lastRefreshTime = nowTime
                currentNativeAdContainer.getHolder().bindNativeAd(it, isLargeMode)
            }
        } ?: run {
            if (adLoaded) {
                // After a failed load adLoaded is true, so the stale ad view is removed before
                // loading again.
                currentNativeAdContainer.frame.removeAllViews()
            }
            loadAd(context)
        }
    }

    fun loadAd(context: Context) {
        // The lock is the class object, so every instance shares it.
        synchronized(NativeAdManager::class.java) {
            val currentLoader = adLoader
            if (currentLoader != null) {
                if (currentLoader.isLoading) {
                    return
                }
            }

            adLoaded = false
            // After this, refreshAd() returns at once until a container is set again. As a result,
            // the refreshAd() call in the failure listener does not start another load by itself.
            adContainer = null

            // A callback is made on every call, but only the first one, with its context, reaches
            // the loader, because the loader is built once.
            val adLoaderCallback = NativeAdCallback(this, context)
            val videoOptions = VideoOptions.Builder().setStartMuted(true).build()

            if (adLoader == null) {
                val adListener = object : AdListener() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        adLoaded = true
                        error.responseInfo.toString()
                        refreshAd(context)
                    }
                }
                adLoader = AdLoader.Builder(context, adUnitId)
                    .forNativeAd(adLoaderCallback)
                    .withAdListener(adListener)
                    // Native ad options carrying the video options
                    .withNativeAdOptions(NativeAdOptions.Builder().setVideoOptions(videoOptions).build())
                    .build()
            }
            adLoader!!.loadAd(AdRequest.Builder().build())
        }
    }
}
