/*
 * Opens the shop fragment over the editor and checks how bought products change what the app
 * shows. The BillingClient here starts with nothing bought, and markPurchased and clearPurchases
 * set what it reports. Flags read through PreferenceStore show what the app stored. The unpaid
 * test expects each buy to log a billing error and leave the banner, the shop button and the
 * watermark in place. The bought test marks products one at a time and follows the style lock, the
 * remove-ads button, the next editor's banner and, for premium, the shop closing.
 */
package app.billing

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rating.PreferenceStore
import app.rating.ShopFragment
import collection.hostWithMedia
import com.android.billingclient.api.BillingClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPausedAsyncTask
import ads.BannerAdManager
import text.word.swag.maker.R
import text.word.swag.maker.activity.MainActivity

/** The shop over the editor, with the billing stand-in: unpaid unless a test marks a product bought. */
@RunWith(RobolectricTestRunner::class)
class ShopTest {
    // also after: the store instance is static, and the next test must not see these flags
    @Before
    @After
    fun reset() {
        PreferenceStore.instance = null
        BillingClient.clearPurchases()
        // the style panel's categories load at once
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
    }

    /**
     * Runs everything posted to the main looper; clicks and purchases below are followed by it
     * before their checks.
     */
    private fun idle() = shadowOf(getMainLooper()).idle()

    /**
     * The editor is idled before the shop button is pressed and again afterwards, so the fragment
     * transaction has run and the fragment can be found under the "shop" tag.
     */
    private fun openShop(): Pair<MainActivity, ShopFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.findViewById<View>(R.id.btnShop).performClick()
        idle()
        return activity to activity.supportFragmentManager.findFragmentByTag("shop") as ShopFragment
    }

    // what a save does with the watermark (shown for non-buyers only)
    private fun watermarkOnSave(activity: MainActivity): Int {
        // A save needs the media provider and storage permission, which hostWithMedia supplies.
        hostWithMedia()
        activity.findViewById<View>(R.id.btnDone).performClick()
        return activity.imgWatermark.visibility
    }

    /**
     * The stored bought flag for one SKU, read through the store's factory for this activity.
     */
    private fun flag(activity: MainActivity, sku: String) =
        PreferenceStore.factory.getInstance(activity).readFlag(sku)

    @Test
    fun unpaidShopShowsDefaultPricesAndBuyingGrantsNothing() {
        val (activity, shop) = openShop()
        // a non-buyer's editor carries the banner
        assertSame(BannerAdManager.instance.bannerView, activity.findViewById<FrameLayout>(R.id.forAds).getChildAt(0))
        val view = shop.requireView()
        assertEquals(listOf("sku_premium", "sku_ads", "sku_love", "sku_party"), shop.productIds)
        assertEquals(activity.getString(R.string.common_price_default), view.findViewById<TextView>(R.id.tvPremiumPrice).text)
        assertTrue(shop.isReady)

        view.findViewById<View>(R.id.btnBuyPremium).performClick()
        view.findViewById<View>(R.id.btnBuyRemove).performClick()
        val list = view.findViewById<RecyclerView>(R.id.rvCategory)
        // Measuring, then laying out at 1000×400, creates the first row's holder, which would be
        // null otherwise.
        list.measure(0, 0); list.layout(0, 0, 1000, 400)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnBuyItem).performClick()
        idle()

        // The SKU is the assertion message, so a failure names the product whose flag was set.
        for (sku in shop.productIds) assertFalse(sku, flag(activity, sku))
        // each buy started a purchase flow, which the unpaid store answered as not paid
        assertEquals(3, ShadowLog.getLogsForTag("BillingHelper").count { it.msg.startsWith("Billing error 1:") })
        assertTrue(view.findViewById<View>(R.id.btnBuyRemove).isEnabled)
        assertFalse(shop.skuItems[0].selected)
        assertEquals(View.VISIBLE, activity.btnShop.visibility)
        assertEquals(View.VISIBLE, watermarkOnSave(activity))
    }

    @Test
    fun eachBoughtProductIsStoredAndFollowed() {
        val (activity, shop) = openShop()
        val view = shop.requireView()
        val panel = activity.stylePanel!!
        panel.selectCategory(1)
        val styles = panel.styleAdapter!!
        fun locked(): Boolean {
            // Builds and binds a holder for position 0 by hand, so the lock reflects what the
            // adapter reads at bind time without laying out a list.
            val holder = styles.onCreateViewHolder(FrameLayout(activity), 0)
            styles.onBindViewHolder(holder, 0)
            return holder.lockIcon.visibility == View.VISIBLE
        }
        assertTrue(locked())

        // Marking a SKU bought and then idling delivers the purchase; the stored flag, the style
        // lock and the shop item's selected mark follow it.
        BillingClient.markPurchased("sku_love")
        idle()
        assertTrue(flag(activity, "sku_love"))
        // the bought category's styles lose their lock
        assertFalse(locked())
        assertTrue(shop.skuItems.first { it.sku == "sku_love" }.selected)
        assertFalse(shop.skuItems.first { it.sku == "sku_party" }.selected)

        BillingClient.markPurchased("sku_ads")
        idle()
        assertTrue(flag(activity, "sku_ads"))
        assertFalse(view.findViewById<View>(R.id.btnBuyRemove).isEnabled)
        // Buying ad removal disables its button but leaves the shop open.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("shop") != null)
        // the next editor places no banner
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals(0, next.findViewById<FrameLayout>(R.id.forAds).childCount)

        // Premium closes the shop, hides its button and keeps the watermark off a save.
        BillingClient.markPurchased("sku_premium")
        idle()
        assertTrue(flag(activity, "sku_premium"))
        assertNull(activity.supportFragmentManager.findFragmentByTag("shop"))
        assertEquals(View.GONE, activity.btnShop.visibility)
        assertEquals(View.GONE, watermarkOnSave(activity))
    }
}
