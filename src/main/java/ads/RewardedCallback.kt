package ads

import android.app.Activity
import l3.a_2
import l3.k_2

class RewardedCallback(private val manager: RewardedAdManager, private val activity: Activity) : k_2() {
    override fun a() {
        // Throws if listener was never set. Only a() requests a new ad.
        manager.listener!!.onAdDismissed()
        manager.loadAd(activity.applicationContext)
    }

    override fun b(error: a_2) {
        manager.listener!!.onAdDismissed()
    }

    override fun c() {
        // Clearing the slot keeps loadAd from skipping the next load.
        manager.rewardedAd = null
    }
}
