/*
 * Holds at most one loaded interstitial ad for the process. start() reads p_interval from
 * AppContainer into interval and then loads. loadAd() sends a request only while no ad is held,
 * and its callback stores the ad or retries once after a first code-0 failure.
 * InterstitialCallback clears interstitialAd once the ad shows, and calls loadAd() again after
 * dismissal.
 */
package ads

import android.content.Context
import app.AppContainer
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialAdManager {
    companion object {
        val instance: InterstitialAdManager by lazy { Holder.instance }
    }

    private object Holder {
        val instance = InterstitialAdManager()
    }

    var interstitialAd: InterstitialAd? = null
    var adLoaded = false
    var callback: AdEventListener? = null
    private var retried = false
    var lastShownTime = 0L
    /**
     * This is the default until start() overwrites it with the configured value.
     */
    var interval = 15L

    fun start(context: Context) {
        interval = AppContainer.getInstance().getLong("p_interval")
        loadAd(context)
    }

    fun loadAd(context: Context) {
        if (interstitialAd == null) {
            InterstitialAd.load(
                context,
                "YOUR_INTERSTITIAL_AD_UNIT_ID",
                AdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        interstitialAd = null
                        // Retry once when the load fails with error code 0
                        if (!retried && error.code == 0) {
                            retried = true
                            // retried is never cleared in this class, so once one retry has
                            // happened, later code-0 failures are not retried.
                            loadAd(context)
                        }
                    }

                    override fun onAdLoaded(interAd: InterstitialAd) {
                        interstitialAd = interAd
                    }
                })
        }
    }

}
