package ads

import android.content.Context
import com.google.android.gms.ads.LoadAdError
import l3.f_2
import e4.a_2
import e4.b_2

class RewardedAdManager {
    companion object {
        val instance: RewardedAdManager by lazy { Holder.instance }
    }

    private object Holder {
        val instance = RewardedAdManager()
    }

    var rewardedAd: a_2? = null
    var listener: RewardedAdListener? = null
    private var retried = false
    /**
     * Fixed at 90 unless set from outside, because this class never reads config.
     */
    var interval = 90L
    var lastShownTime = 0L

    interface RewardedAdListener {
        fun onAdDismissed()
        fun onAdShown()
    }

    /**
     * True from a successful load until rewardedAd is cleared.
     */
    fun isLoaded() = rewardedAd != null

    fun loadAd(context: Context) {
        if (rewardedAd == null) {
            a_2.load(
                context,
                "YOUR_REWARDED_AD_UNIT_ID",
                f_2(f_2.a_2()),
                object : b_2() {
                    override fun a(error: LoadAdError) {
                        error.responseInfo.toString()
                        rewardedAd = null

                        // Retry once when the load fails with error code 0
                        if (!retried && error.code == 0) {
                            // Never reset, so only the first such failure over the manager's
                            // lifetime is retried.
                            retried = true
                            loadAd(context)
                        }
                    }

                    override fun b(rwdAd: a_2) {
                        rewardedAd = rwdAd
                    }
                })
        }
    }

}
