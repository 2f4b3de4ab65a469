package ads

import android.app.Activity
import l3.a_2
import l3.k_2

class InterstitialCallback(private val manager: InterstitialAdManager, private val activity: Activity) : k_2() {
    override fun a() {
        // Throws if callback was never set. Only a() requests a new ad; b() does not.
        manager.callback!!.onAdFinished()
        manager.loadAd(activity.applicationContext)
    }

    override fun b(adError: a_2) {
        manager.callback!!.onAdFinished()
    }

    override fun c() {
        // Clearing the slot keeps loadAd from skipping the next load.
        manager.interstitialAd = null
    }
}
