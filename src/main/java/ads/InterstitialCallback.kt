package ads

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialCallback(private val manager: InterstitialAdManager, private val activity: Activity) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        // Throws if callback was never set. Only a dismissal requests a new ad; a failure to show
        // does not.
        manager.callback!!.onAdFinished()
        manager.loadAd(activity.applicationContext)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        manager.callback!!.onAdFinished()
    }

    override fun onAdShowedFullScreenContent() {
        // Clearing the slot keeps loadAd from skipping the next load.
        manager.interstitialAd = null
    }
}
