/*
 * Loads and shows an AdMob app-open ad when the whole app comes back to the foreground, and does
 * nothing for users who hold either purchase flag. The constructor subscribes the class to process
 * lifecycle events and to per-activity callbacks. The activity callbacks keep currentActivity set
 * to the latest started or resumed screen, and each process start adds one to a persisted open
 * counter. The counter's remainder modulo showInterval sets the cycle: loadAd fetches an ad on one
 * open, onStateChanged shows it on the next, and isAdAvailable limits both to the expiry window.
 */
package text.word.swag.maker.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback
import ads.AppOpenCallback
import app.rating.PreferenceStore
import app.AppContainer
import text.word.swag.maker.TypoApplication
import java.util.Date

/**
 * Prefetches App Open Ads, and shows them every few times the app is foregrounded.
 */
class AppOpenManager(myApplication: TypoApplication) : LifecycleEventObserver,
    Application.ActivityLifecycleCallbacks {
    var appOpenAd: AppOpenAd? = null
    var loadTime: Long = 0
    var currentActivity: Activity? = null
    val application: TypoApplication
    /**
     * Hours a loaded ad stays usable. The constructor overwrites it with the AppContainer value,
     * and a value of 0 makes isAdAvailable always false.
     */
    var expireHours: Long = 4
    /**
     * Length of the open-count cycle. The constructor turns a 0 into 2, which also stops the
     * modulo steps below from dividing by zero.
     */
    var showInterval: Long = 3

    init {
        this.application = myApplication
        this.application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        expireHours = AppContainer.getInstance().getLong("number_hours")
        showInterval = AppContainer.getInstance().getLong("n_done_show_open_ads")
        if (showInterval == 0L) {
            showInterval = 2
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // ON_START comes from ProcessLifecycleOwner here, so it fires once each time the app as a
        // whole enters the foreground, not once per activity.
        if (event == Lifecycle.Event.ON_START) {
            if (PreferenceStore.instance == null) {
                PreferenceStore.instance = PreferenceStore(application)
            }
            // A user with sku_ads, or failing that sku_premium, skips counting, showing and
            // loading entirely.
            var hasSku = PreferenceStore.instance!!.readFlag("sku_ads")
            if (!hasSku) {
                if (PreferenceStore.instance == null) {
                    PreferenceStore.instance = PreferenceStore(application)
                }
                hasSku = PreferenceStore.instance!!.readFlag("sku_premium")
            }
            if (!hasSku) {
                // update count of open premium app, and save to preferences
                if (PreferenceStore.instance == null) {
                    PreferenceStore.instance = PreferenceStore(application)
                }
                val store = PreferenceStore.instance!!
                // The counter goes up before any decision is made, so the first foreground after
                // install reads 1.
                val openCount = store.preferences.getInt("k_o_p_a", 0) + 1
                store.preferences.edit().putInt("k_o_p_a", openCount).apply()
                if (!isShowingAd && isAdAvailable()) {
                    if (PreferenceStore.instance == null) {
                        PreferenceStore.instance = PreferenceStore(application)
                    }
                    val keyOpenPremiumAppInt =
                        PreferenceStore.instance!!.preferences.getInt("k_o_p_a", 0)
                    // show only on the open that comes right after the one where the ad was loaded
                    val previousRemainder = showInterval - 1L
                    // With showInterval 3 the target is 2, so ads show on opens 2, 5 and 8. With
                    // showInterval 1 the target is 0, so every open qualifies.
                    val targetRemainder =
                        if (previousRemainder < 0L) showInterval + showInterval - 1L else previousRemainder
                    if (keyOpenPremiumAppInt % showInterval == targetRemainder) {
                        if (currentActivity != null) {

                            val fullScreenContentCallback: FullScreenContentCallback =
                                AppOpenCallback(this)
                            appOpenAd!!.setFullScreenContentCallback(fullScreenContentCallback)
                            appOpenAd!!.show(currentActivity!!)
                            // Returning here skips loadAd. A new fetch happens only once appOpenAd
                            // is null or older than expireHours.
                            return
                        }
                    }
                }
                loadAd()
            }
        }
    }

    /** Request an ad  */
    fun loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return
        }
        if (PreferenceStore.instance == null) {
            PreferenceStore.instance = PreferenceStore(application)
        }
        val keyOpenPremiumAppInt =
            PreferenceStore.instance!!.preferences.getInt("k_o_p_a", 0)
        // load only one open before the ad is meant to be shown
        val beforePreviousRemainder = showInterval - 2L
        // This loads one open before a show. showInterval 3 gives target 1 (opens 1, 4, 7) and
        // showInterval 2 gives 0 (opens 2, 4). showInterval 1 takes the negative branch, which
        // also yields 0, so every open may load.
        val targetRemainder =
            if (beforePreviousRemainder < 0L) showInterval + showInterval - 2L else beforePreviousRemainder
        if (keyOpenPremiumAppInt % showInterval == targetRemainder) {
            val loadCallback: AppOpenAdLoadCallback =
                object : AppOpenAdLoadCallback() {

                    override fun onAdLoaded(ad: AppOpenAd) {
                        appOpenAd = ad
                        // loadTime starts the expiry clock that isAdAvailable checks.
                        loadTime = Date().getTime()
                    }

                    // A failed load leaves appOpenAd and loadTime unchanged. The next try comes
                    // only on a later open whose count matches the load target.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {

                    }
                }
            val request: AdRequest = AdRequest.Builder().build()
            AppOpenAd.load(
                application, "ca-app-pub-0000000000000000/0000000000", request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback
            )
        }
    }

    /** Check if ad exists and was loaded less than [expireHours] hours ago.  */
    fun isAdAvailable(): Boolean {
        val numMilliSecondsPerHour: Long = 3600000
        // Example: expireHours 4 allows 14,400,000 ms, so an ad loaded 5 hours ago counts as
        // unavailable even though appOpenAd is still set.
        return appOpenAd != null && Date().getTime() - loadTime < expireHours * numMilliSecondsPerHour
    }

    /** ActivityLifecycleCallback methods.  */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    /**
     * Any destroyed activity clears the reference, so onStateChanged skips showing until another
     * activity starts or resumes.
     */
    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
    }

    companion object {
        @JvmField
        var isShowingAd = false
    }
}
