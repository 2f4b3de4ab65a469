/*
 * Keeps one banner AdView for the whole process, created from the first context passed to
 * loadBanner(), then sized to the screen width and loaded. loadBanner() builds, sizes and wires
 * the view before requesting an ad. requestAd() only sends another request, and does nothing
 * before the view exists. A load that fails with code 0 is retried at most once, guarded by
 * adLoaded.
 */
package ads

import android.content.Context
import android.util.DisplayMetrics
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerAdManager private constructor() {
    companion object {
        /**
         * The lazy delegate over a holder object yields one shared instance.
         */
        val instance: BannerAdManager by lazy { Holder.instance }
    }

    private object Holder {
        val instance = BannerAdManager()
    }

    var bannerView: AdView? = null
    var adLoaded = false

    fun loadBanner(context: Context) {
        if (bannerView == null) {
            bannerView = AdView(context)
            bannerView!!.setAdUnitId("YOUR_BANNER_AD_UNIT_ID")
        }

        if (bannerView!!.adSize == null) {
            // Size the banner to the screen width in dp
            val displayMetrics: DisplayMetrics = context.resources.displayMetrics
            // Pixels are converted to dp: a width of 1080 px at density 2.75 gives 392 dp.
            val adWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt()
            bannerView!!.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
        }

        // The listener is replaced on every loadBanner() call. This class never resets adLoaded,
        // so the single retry is spent once for the life of the instance.
        bannerView!!.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                // Retry once when the load fails with error code 0
                if (!adLoaded && error.code == 0) {
                    // The flag is set before retrying, so a second code-0 failure is not retried.
                    adLoaded = true
                    requestAd()
                }
            }
        })

        requestAd()
    }

    fun requestAd() {
        if (bannerView != null) {
            bannerView!!.loadAd(AdRequest.Builder().build())
        }
    }
}
