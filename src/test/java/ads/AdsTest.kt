package ads

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper.getMainLooper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.rating.PreferenceStore
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAdView
import media.ProgressRefresher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import text.word.swag.maker.R
import text.word.swag.maker.TypoApplication
import text.word.swag.maker.activity.StartActivity

/** The ad managers as the app drives them, over the ads stand-in (blank ads, failures only when a test queues them). */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app get() = RuntimeEnvironment.getApplication() as TypoApplication

    @Before
    @After
    fun reset() {
        PreferenceStore.instance = null
        LoadAdError.nextCodes.clear()
    }

    // offline, so the start screen's update check does not run
    private fun startOffline(): StartActivity {
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idle()
        return activity
    }

    @Test
    fun appOpenAdLoadsOneOpenAheadAndShowsOnEveryThirdOpenForNonBuyersOnly() {
        val manager = app.appOpenManager!!
        startOffline()
        val owner = ProcessLifecycleOwner.get()
        // n_done_show_open_ads = 3: loaded on opens 1 and 4, shown (and used up) on opens 2 and 5
        val held = (1..5).map {
            manager.onStateChanged(owner, Lifecycle.Event.ON_START)
            manager.appOpenAd != null
        }
        assertEquals(listOf(true, false, false, true, false), held)
        val prefs = PreferenceStore.factory.getInstance(app).preferences
        assertEquals(5, prefs.getInt("k_o_p_a", 0))

        prefs.edit().putBoolean("sku_ads", true).apply()
        manager.onStateChanged(owner, Lifecycle.Event.ON_START)
        assertEquals(5, prefs.getInt("k_o_p_a", 0))
        assertNull(manager.appOpenAd)
    }

    @Test
    fun nativeAdFillsStartScreenAndIsRefreshedNoSoonerThanItsInterval() {
        val manager = NativeAdManager.instance
        manager.nativeAd = null
        manager.lastRefreshTime = 0
        val activity = startOffline()
        val adView = activity.findViewById<FrameLayout>(R.id.layoutForAds).getChildAt(0) as NativeAdView
        val first = manager.nativeAd
        assertNotNull(first)
        assertSame(first, adView.nativeAd)

        // adnative_interval = 60 s: a newer ad is not bound before then
        manager.nativeAd = a4.b_2()
        manager.refreshAd(activity)
        assertSame(first, adView.nativeAd)
        manager.lastRefreshTime -= 60
        manager.refreshAd(activity)
        assertSame(manager.nativeAd, adView.nativeAd)

        // the progress view shows today's tip
        val frame = FrameLayout(activity)
        ProgressRefresher.helper.attachProgressView(frame)
        assertEquals("Tip: double-tap a text layer to change its words.",
            frame.findViewById<TextView>(R.id.tv_loading).text.toString())
    }

    @Test
    fun interstitialLoadRetriesOnceOnlyAfterCodeZero() {
        val manager = InterstitialAdManager()
        LoadAdError.nextCodes.addAll(listOf(0, 0, 0))
        manager.loadAd(app)
        assertNull(manager.interstitialAd)
        assertEquals(1, LoadAdError.nextCodes.size)
        // the retry is spent: a later code-0 failure is not retried
        manager.loadAd(app)
        assertEquals(0, LoadAdError.nextCodes.size)

        val other = InterstitialAdManager()
        LoadAdError.nextCodes.addAll(listOf(3, 3))
        other.loadAd(app)
        assertEquals(1, LoadAdError.nextCodes.size)
        LoadAdError.nextCodes.clear()
        other.loadAd(app)
        assertNotNull(other.interstitialAd)
    }
}
