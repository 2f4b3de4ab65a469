package ads

import l3.a_2
import l3.k_2
import text.word.swag.maker.ads.AppOpenManager

class AppOpenCallback(private val manager: AppOpenManager) : k_2() {
    /**
     * a() and c() are the only setters of isShowingAd here, and b() changes nothing.
     */
    override fun a() {
        manager.appOpenAd = null
        AppOpenManager.isShowingAd = false

        manager.loadAd()
    }

    override fun b(adError: a_2) {}

    override fun c() {
        AppOpenManager.isShowingAd = true
    }
}
