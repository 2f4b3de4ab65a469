package ads

import android.content.Context
import android.util.DisplayMetrics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.internal.ads.zzcfb
import l3.c_2
import l3.g_2
import l3.h_2

class BannerAdManager private constructor() {
    companion object {
        val instance: BannerAdManager by lazy { Holder.instance }
    }

    private object Holder {
        val instance = BannerAdManager()
    }

    var bannerView: h_2? = null
    var adLoaded = false

    /**
     * Creates and sizes bannerView only once. Later calls reuse it, attach a new listener and send
     * a new request.
     */
    fun loadBanner(context: Context) {
        if (bannerView == null) {
            bannerView = h_2(context)
            bannerView!!.setAdUnitId("YOUR_BANNER_AD_UNIT_ID")
        }

        if (bannerView!!.adSize == null) {
            // Size the banner to the screen width in dp
            val displayMetrics: DisplayMetrics = context.resources.displayMetrics
            // This is the width in dp, truncated: 1080 px at density 2.625 gives 411.
            val adWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt()
            val adSize: g_2 = zzcfb.zzc(context, adWidth, 50, 0)
            adSize.d = true
            bannerView!!.adSize = adSize
        }

        bannerView!!.setAdListener(object : c_2() {
            override fun c(error: LoadAdError) {
                val errorCode = error.code
                // Retry once when the load fails with error code 0
                if (!adLoaded && errorCode == 0) {
                    // adLoaded doubles as the retry flag and is never reset, so only the first
                    // such failure ever retries.
                    adLoaded = true
                    requestAd()
                }
            }
        })

        requestAd()
    }

    fun requestAd() {
        if (bannerView != null) {
            val adRequest = AdRequest.Builder().build()
            bannerView!!.b(adRequest)
        }
    }
}
