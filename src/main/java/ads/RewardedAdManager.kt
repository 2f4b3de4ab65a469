/*
 * Holds at most one rewarded ad for the process, loaded through RewardedAd.load() only while none
 * is held. isLoaded() reports whether an ad is ready. RewardedCallback clears rewardedAd when the
 * ad shows, reloads after dismissal, and notifies listener on dismissal or on a failure to show.
 */
package ads

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedAdManager {
    companion object {
        val instance: RewardedAdManager by lazy { Holder.instance }
    }

    private object Holder {
        val instance = RewardedAdManager()
    }

    var rewardedAd: RewardedAd? = null
    var listener: RewardedAdListener? = null
    private var retried = false
    var interval = 90L
    var lastShownTime = 0L

    interface RewardedAdListener {
        fun onAdDismissed()
        fun onAdShown()
    }

    /**
     * This is true from a successful load until the ad is shown.
     */
    fun isLoaded() = rewardedAd != null

    fun loadAd(context: Context) {
        if (rewardedAd == null) {
            RewardedAd.load(
                context,
                "YOUR_REWARDED_AD_UNIT_ID",
                AdRequest.Builder().build(),
                object : RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        error.responseInfo.toString()
                        rewardedAd = null

                        // Retry once when the load fails with error code 0
                        if (!retried && error.code == 0) {
                            retried = true
                            // retried is never reset in this class, so only the first code-0
                            // failure over the instance's life is retried.
                            loadAd(context)
                        }
                    }

                    override fun onAdLoaded(rwdAd: RewardedAd) {
                        rewardedAd = rwdAd
                    }
                })
        }
    }

}
