package ads

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class RewardedCallback(private val manager: RewardedAdManager, private val activity: Activity) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        // Throws if listener was never set. Only a dismissal requests a new ad.
        manager.listener!!.onAdDismissed()
        manager.loadAd(activity.applicationContext)
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        manager.listener!!.onAdDismissed()
    }

    override fun onAdShowedFullScreenContent() {
        // Clearing the slot keeps loadAd from skipping the next load.
        manager.rewardedAd = null
    }
}
