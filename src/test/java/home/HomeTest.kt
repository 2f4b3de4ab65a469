/*
 * Robolectric tests that drive the home screen, the More screen and the rating dialog through real
 * clicks, then check which activity, animation, dialog, toast or preference results. Each test
 * builds a fresh StartActivity through start(). The update check and the More list load run off
 * the main thread, so until() alternates idling the main looper with short sleeps. Static state is
 * reset before each test, and latestVersion() must run before the activity whose check reads that
 * value is built. Flags are read back through prefs, the app's private file named after its
 * package.
 */
package home

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper.getMainLooper
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.dialog.CheckUpdateCoroutine
import app.rating.PreferenceStore
import app.rating.RatingDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import handler.TaskLauncher
import java.io.File
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import state.AppState
import text.word.swag.maker.R
import text.word.swag.maker.activity.*

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    // The Robolectric application: its package name names the preference file, and its strings
    // give the expected dialog texts.
    private val app = RuntimeEnvironment.getApplication()
    // The store page that the update dialog, the More list's long click and high ratings are all
    // expected to open.
    private val market = Uri.parse("market://details?id=text.word.swag.maker")
    // A getter, so the preferences are fetched on every read instead of being held in a field;
    // sku_ads, sku_premium, rating_disable and five live here.
    private val prefs get() = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)

    @Before
    fun reset() {
        // Static state outlives a test: the store would keep the last test's preferences.
        PreferenceStore.instance = null
        // Cleared so an update flag set in one test cannot change the dialogs of the next.
        AppState.updateAvailable = false
    }

    // setup() runs create, start, resume and makes the window visible, so its buttons can be
    // clicked at once.
    private fun start() = Robolectric.buildActivity(StartActivity::class.java).setup().get()

    // Sets latest_version_code through the remote-config defaults; call it before building the
    // activity whose update check reads it.
    private fun latestVersion(code: Int) =
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("latest_version_code" to code))

    // Runs main-thread work until check holds (the loads run on the IO pool).
    private fun until(check: () -> Boolean) {
        // Up to 300 rounds of about 10 ms each, so roughly three seconds pass before the wait
        // fails.
        repeat(300) {
            // Idle first, so callbacks posted by finished background work run before check() looks
            // at the views.
            shadowOf(getMainLooper()).idle()
            if (check()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun homeButtonsOpenScreensWithSlide() {
        // Each button must start its screen and set the slide-in animation. nextStartedActivity
        // removes the intent it returns, so each pass sees only the screen its own click started.
        val start = start()
        for ((id, screen) in listOf(R.id.btnAlbum to AlbumActivity::class, R.id.btnCollection to CollectionActivity::class,
            R.id.btnMore to MoreActivity::class)) {
            start.findViewById<View>(id).performClick()
            assertEquals(screen.java.name, shadowOf(start).nextStartedActivity.component!!.className)
            assertEquals(R.anim.slide_in_right, shadowOf(start).pendingTransitionEnterAnimationResourceId)
        }
    }

    @Test
    fun cameraAsksPermissionCapturesAndOpensCrop() {
        val start = start()
        val s = shadowOf(start)
        start.findViewById<View>(R.id.btnCamera).performClick()
        // Holds the permissions and request code the activity passed when it asked, so the result
        // can be fed back with the same code.
        val request = s.lastRequestedPermission
        assertArrayEquals(arrayOf(CAMERA), request.requestedPermissions)
        start.onRequestPermissionsResult(request.requestCode, arrayOf(CAMERA), intArrayOf(PERMISSION_DENIED))
        assertEquals("Unable to get Camera Permission", ShadowToast.getTextOfLatestToast())
        // generateSequence stops at the first null, so this drains every activity started for a
        // result and checks that none is a capture.
        assertTrue(generateSequence { s.nextStartedActivityForResult }.none { it.intent.action == MediaStore.ACTION_IMAGE_CAPTURE })

        // Once the permission is granted, the click skips the request and goes straight to
        // capture.
        shadowOf(app).grantPermissions(CAMERA)
        start.findViewById<View>(R.id.btnCamera).performClick()
        val capture = s.nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        assertEquals(0, capture.requestCode)
        // The output URI must use the app's provider authority and point at background.jpg, the
        // same file later handed to the crop screen.
        val uri = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("text.word.swag.maker.provider", uri.authority)
        assertTrue(uri.path!!.endsWith("/background.jpg"))

        // RESULT_OK arrives with no data intent, so the crop step has to work from the file it
        // named, not from returned extras.
        s.receiveResult(capture.intent, Activity.RESULT_OK, null)
        val crop = s.nextStartedActivity
        assertEquals(CropActivity::class.java.name, crop.component!!.className)
        assertEquals(File(start.getExternalFilesDir(null), "background.jpg").absolutePath, crop.getStringExtra("back_ground"))
        // The read defaults to true, so false shows the extra was really set.
        assertFalse(crop.getBooleanExtra("is_assets", true))
    }

    @Test
    fun newerVersionOffersUpdate() {
        latestVersion(1021)
        val start = start()
        // The check finishes asynchronously; wait until its dialog is actually showing.
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.new_version), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals(market, shadowOf(start).nextStartedActivity.data)

        // A second onLoadSucceeded is expected to show the update dialog again. Here the negative
        // button only dismisses it and starts nothing.
        start.onLoadSucceeded()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(start).nextStartedActivity)
    }

    @Test
    fun noNetworkNoCheckEqualVersionNoDialogBuyerHasNoAds() {
        // With no active network the check is expected not to run, so even a newer remote version
        // must show no dialog.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        latestVersion(1021)
        val controller = Robolectric.buildActivity(StartActivity::class.java).setup()
        val start = controller.get()
        // A fixed wait instead of until(), because the expected outcome is that nothing appears.
        Thread.sleep(200)
        shadowOf(getMainLooper()).idle()
        assertNull(ShadowDialog.getLatestDialog())

        // The check itself, with an equal version: no dialog, and the ad frame is emptied.
        latestVersion(StartActivity.appVersion)
        // A placeholder child in the ad frame shows when the check empties it. The check is
        // launched by hand on the IO dispatcher because start-up skipped it.
        val ads = start.findViewById<FrameLayout>(R.id.layoutForAds)
        ads.addView(View(start))
        TaskLauncher.launchTask(Dispatchers.IO, CheckUpdateCoroutine(start, null))
        // The emptied frame is the sign that the check has finished.
        until { ads.childCount == 0 }
        assertFalse(AppState.updateAvailable)
        assertNull(ShadowDialog.getLatestDialog())

        ads.addView(View(start))
        // While sku_ads is unset, a resume leaves the ad frame alone.
        controller.pause().resume()
        assertEquals(1, ads.childCount)
        // commit() writes synchronously, so the flag is stored before the next resume, which must
        // empty the frame.
        prefs.edit().putBoolean("sku_ads", true).commit()
        controller.pause().resume()
        assertEquals(0, ads.childCount)
    }

    @Test
    fun moreListsAppsOpensStoreAboutAndGoesBack() {
        val start = start()
        start.findViewById<View>(R.id.btnMore).performClick()
        // MoreActivity is built from the intent the home button started, as the system would start
        // it.
        val more = Robolectric.buildActivity(MoreActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        val rv = more.findViewById<RecyclerView>(R.id.rvApps)
        // The apps list loads off the main thread; wait until the loader hides and rows are bound.
        until { more.findViewById<View>(R.id.layoutLoading).visibility == View.INVISIBLE && rv.childCount > 0 }
        // The bundled list is expected to hold one app, with the name and description below.
        assertEquals(1, rv.adapter!!.itemCount)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Typo Maker", row.findViewById<TextView>(R.id.tvNameApp).text.toString())
        assertEquals("Write words in styles over your photos.", row.findViewById<TextView>(R.id.tvDes).text.toString())
        // The icon is set after the text, so it needs its own wait.
        until { row.findViewById<ImageView>(R.id.imgItem).drawable != null }
        // A long click, not a plain click, opens the store; performLongClick returns true only
        // when a listener handled it.
        assertTrue(row.performLongClick())
        assertEquals(market, shadowOf(more).nextStartedActivity.data)

        more.findViewById<View>(R.id.btnAbout).performClick()
        val about = ShadowDialog.getLatestDialog()
        assertTrue(about.isShowing)
        about.findViewById<View>(R.id.imgvCloseDialog).performClick()
        assertFalse(about.isShowing)

        more.findViewById<View>(R.id.btnBack).performClick()
        // Back finishes the screen and sets the slide-in-from-left animation.
        assertTrue(more.isFinishing)
        assertEquals(R.anim.slide_in_left, shadowOf(more).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    @Config(shadows = [NoAppsList::class])
    fun moreWithUnreadableListSaysLoadFailed() {
        // Started without an intent. The @Config shadow makes the asset open fail, so the screen
        // must hide its loader, toast load_failed and keep an empty adapter.
        val more = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.load_failed) }
        assertEquals(View.INVISIBLE, more.findViewById<View>(R.id.layoutLoading).visibility)
        assertEquals(0, more.findViewById<RecyclerView>(R.id.rvApps).adapter!!.itemCount)
    }

    // Shows a new RatingDialog and returns it through the latest dialog that Robolectric recorded.
    private fun rating(a: Activity, checkPurchases: Boolean): Dialog {
        RatingDialog(a, checkPurchases).show()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun ratingOpensStoreFromFourStarsThanksBelow() {
        val a = start()
        // Each rating starts from cleared preferences. Setting the bar alone must close the dialog
        // and set rating_disable.
        fun rate(stars: Float, checkPurchases: Boolean) {
            prefs.edit().clear().commit()
            val d = rating(a, checkPurchases)
            d.findViewById<RatingBar>(R.id.ratingBar).rating = stars
            assertFalse(d.isShowing)
            assertTrue(prefs.getBoolean("rating_disable", false))
        }
        // Trace: 5 stars with checkPurchases sets five and opens the store. 5 stars without
        // checkPurchases opens the store but leaves five unset. 4 stars opens the store. 3 stars
        // opens nothing and shows a thank-you toast.
        rate(5f, true)
        assertTrue(prefs.getBoolean("five", false))
        assertEquals(market, shadowOf(a).nextStartedActivity.data)
        rate(5f, false)
        assertFalse(prefs.getBoolean("five", false))
        assertEquals(market, shadowOf(a).nextStartedActivity.data)
        rate(4f, true)
        assertFalse(prefs.getBoolean("five", false))
        assertEquals(market, shadowOf(a).nextStartedActivity.data)
        rate(3f, true)
        // Earlier intents were already consumed, so null here means 3 stars started nothing.
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals("Thank you for your rating!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ratingMessageFollowsPurchasesLaterAndDontShow() {
        val a = start()
        // Without sku_premium the dialog shows rating_mes_2. Later closes it but leaves
        // rating_disable unset, so the dialog may come back.
        var d = rating(a, true)
        assertEquals(app.getString(R.string.rating_mes_2), d.findViewById<TextView>(R.id.text_content).text)
        d.findViewById<View>(R.id.tvLater).performClick()
        assertFalse(d.isShowing)
        assertFalse(prefs.getBoolean("rating_disable", false))

        // With sku_premium set, rating_mes_1 shows whether checkPurchases is true or false. Don't
        // show closes the dialog and sets rating_disable.
        prefs.edit().putBoolean("sku_premium", true).commit()
        d = rating(a, true)
        assertEquals(app.getString(R.string.rating_mes_1), d.findViewById<TextView>(R.id.text_content).text)
        assertEquals(app.getString(R.string.rating_mes_1), rating(a, false).findViewById<TextView>(R.id.text_content).text)
        d.findViewById<View>(R.id.tvDontShow).performClick()
        assertFalse(d.isShowing)
        assertTrue(prefs.getBoolean("rating_disable", false))
    }
}
