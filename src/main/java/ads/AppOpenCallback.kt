/*
 * Reacts to the full-screen events of an app open ad run by AppOpenManager. The shared isShowingAd
 * flag is raised while the ad is on screen. On dismissal the manager drops the spent ad and starts
 * loading the next one.
 */
package ads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import text.word.swag.maker.ads.AppOpenManager

class AppOpenCallback(private val manager: AppOpenManager) : FullScreenContentCallback() {
    /**
     * onAdDismissedFullScreenContent() and onAdShowedFullScreenContent() are the only setters of
     * isShowingAd here, and onAdFailedToShowFullScreenContent() changes nothing.
     */
    override fun onAdDismissedFullScreenContent() {
        manager.appOpenAd = null
        AppOpenManager.isShowingAd = false

        // The replacement is requested only after the spent ad is cleared and the flag is lowered.
        manager.loadAd()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {}

    override fun onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true
    }
}
