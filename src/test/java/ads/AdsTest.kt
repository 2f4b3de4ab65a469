/*
 * Robolectric tests that drive the activities and ad managers and check where ads end up. They
 * cover the app-open ad's load and show cadence and the buyer bypass. They cover the native ad in
 * the start screen and in the editor's loading view, with its refresh interval. They also cover
 * the collection banner online versus offline, and how many queued load-error codes the
 * interstitial loader consumes.
 */
package ads

import android.net.ConnectivityManager
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import app.rating.PreferenceStore
import collection.hostWithMedia
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import text.word.swag.maker.R
import text.word.swag.maker.TypoApplication
import text.word.swag.maker.activity.CollectionActivity
import text.word.swag.maker.activity.MainActivity
import text.word.swag.maker.activity.StartActivity
import java.time.Duration

/** The ad managers as the app drives them, over the ads stand-in (blank ads, failures only when a test queues them). */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app get() = RuntimeEnvironment.getApplication() as TypoApplication

    /**
     * Runs before and after every test, dropping the PreferenceStore instance and any queued error
     * codes so that no test inherits another's flags or failures.
     */
    @Before
    @After
    fun reset() {
        PreferenceStore.instance = null
        LoadAdError.nextCodes.clear()
    }

    // offline, so the start screen's update check does not run
    private fun startOffline(): ActivityController<StartActivity> {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val controller = Robolectric.buildActivity(StartActivity::class.java).setup()
        // Runs the main looper's queue, so work posted during setup finishes before a test looks
        // at views.
        shadowOf(getMainLooper()).idle()
        return controller
    }

    // A config of its own gives this test its own sandbox: every test's application adds an
    // AppOpenManager to the process-wide ProcessLifecycleOwner, and those would count these opens too.
    @Test
    @Config(instrumentedPackages = ["text.word.swag.maker.ads"])
    fun appOpenAdLoadsOneOpenAheadAndShowsOnEveryThirdOpenForNonBuyersOnly() {
        val manager = app.appOpenManager!!
        // the host starts the manifest's lifecycle provider, as a device does
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val start = startOffline()
        fun reopen() {
            // A pause and stop, a second of idle time, then restart and resume count as leaving
            // the app and opening it again.
            start.pause().stop()
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
            start.restart().resume()
        }
        // n_done_show_open_ads = 3: loaded on opens 1 and 4, shown (and used up) on opens 2 and 5
        val held = (1..5).map {
            if (it > 1) reopen()
            manager.appOpenAd != null
        }
        assertEquals(listOf(true, false, false, true, false), held)
        val prefs = PreferenceStore.factory.getInstance(app).preferences
        // The k_o_p_a count rises once per open, five in all.
        assertEquals(5, prefs.getInt("k_o_p_a", 0))

        // Once sku_ads is set, a further open neither counts nor loads.
        prefs.edit().putBoolean("sku_ads", true).apply()
        reopen()
        assertEquals(5, prefs.getInt("k_o_p_a", 0))
        assertNull(manager.appOpenAd)
    }

    @Test
    fun nativeAdFillsStartScreenAndProgressViewNoSoonerThanItsInterval() {
        val manager = NativeAdManager.instance
        // The manager is a shared singleton, so its held ad and refresh time are reset to make the
        // start screen load and bind anew.
        manager.nativeAd = null
        manager.lastRefreshTime = 0
        val activity = startOffline().get()
        // The start screen's ad frame holds the bound ad view as its first child.
        assertTrue(activity.findViewById<FrameLayout>(R.id.layoutForAds).getChildAt(0) is NativeAdView)

        // the editor's loading view: adnative_interval = 60 s, so it keeps today's tip until the ad may be bound again
        val editor = Robolectric.buildActivity(MainActivity::class.java).setup()
        val frame = editor.get().layoutLoading as FrameLayout
        shadowOf(getMainLooper()).idle()
        assertEquals("Tip: double-tap a text layer to change its words.",
            frame.findViewById<TextView>(R.id.tv_loading).text.toString())
        // Moving the last refresh back by the 60-second interval makes the next refresh allowed.
        manager.lastRefreshTime -= 60
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(frame.getChildAt(0) is NativeAdView)
        // the bound ad stays on the next refreshes; they end with the editor
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200))
        assertTrue(frame.getChildAt(0) is NativeAdView)
        // After the editor is destroyed, the frame is emptied and its tag cleared, so any refresh
        // still running would have to add a child again; none does.
        editor.pause().stop().destroy()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600))
        frame.removeAllViews()
        frame.tag = null
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200))
        assertEquals(0, frame.childCount)
    }

    @Test
    fun bannerFillsTheCollectionsAdFrameOnlyOnline() {
        hostWithMedia()
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        fun collectionAds(): FrameLayout {
            // The Collection button starts CollectionActivity, and the intent it started is used
            // to build that screen.
            start.findViewById<View>(R.id.btnCollection).performClick()
            return Robolectric.buildActivity(CollectionActivity::class.java, shadowOf(start).nextStartedActivity)
                .setup().get().findViewById(R.id.forAds)
        }
        val ads = collectionAds()
        // The frame holds the manager's one shared banner view itself.
        assertSame(BannerAdManager.instance.bannerView, ads.getChildAt(0))
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Offline, a fresh collection screen leaves its ad frame empty.
        assertEquals(0, collectionAds().childCount)
    }

    @Test
    fun interstitialLoadRetriesOnceOnlyAfterCodeZero() {
        val manager = InterstitialAdManager()
        // Each load attempt takes one queued code: the first load fails, retries once and fails
        // again, leaving one of the three codes.
        LoadAdError.nextCodes.addAll(listOf(0, 0, 0))
        manager.loadAd(app)
        assertNull(manager.interstitialAd)
        assertEquals(1, LoadAdError.nextCodes.size)
        // the retry is spent: a later code-0 failure is not retried
        manager.loadAd(app)
        assertEquals(0, LoadAdError.nextCodes.size)

        val other = InterstitialAdManager()
        // Code 3 is not retried, so only one of the two codes is used.
        LoadAdError.nextCodes.addAll(listOf(3, 3))
        other.loadAd(app)
        assertEquals(1, LoadAdError.nextCodes.size)
        LoadAdError.nextCodes.clear()
        // With no codes queued, the load succeeds.
        other.loadAd(app)
        assertNotNull(other.interstitialAd)
    }
}
