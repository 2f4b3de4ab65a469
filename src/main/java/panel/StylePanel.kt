/*
 * Connects the style tab's two horizontal lists to the category loader and to the active text
 * layer. Construction starts CategoryLoadTask on purchaseItems, and its success callback builds
 * both adapters, then picks category 0 and its first style. Clicks arrive through onItemClick,
 * tagged with the reporting adapter's class name. A category click rebuilds styles and stickers
 * together. A style click either applies that style or opens the unlock dialog, whose
 * rewarded-video path stores the unlock and then applies the style.
 */
package panel

import android.graphics.Color
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import ads.RewardedAdManager
import ads.RewardedCallback
import app.adapter.CategoryAdapter
import app.adapter.ItemListener
import app.adapter.StyleAdapter
import app.model.AdConfig
import app.model.PurchaseItem
import app.rating.PreferenceStore
import app.rating.UnlockDialog
import sticker.ui.StickerStyle
import sticker.ui.StickerView
import task.CategoryLoadTask
import task.LoadListener
import text.word.swag.maker.R
import text.word.swag.maker.activity.MainActivity
import text.word.swag.maker.other.LinearLayoutManagerWithSmoothScroller

/**
 * The style tab: the categories of app/category.json (or of the categories file in
 * ConfigHolder.path) and the styles of the chosen one. A free or unlocked style becomes the style
 * of new layers and restyles the active one; a locked one offers the shop or a rewarded video.
 */
class StylePanel(val activity: MainActivity, view: View) : ItemListener, LoadListener {

    /** The chosen category's styles, loaded from their configs. */
    class Styles(val list: List<StickerStyle>)

    /**
     * Filled by CategoryLoadTask; selectCategory reuses purchased to mark the one chosen category.
     */
    val purchaseItems = ArrayList<PurchaseItem>()
    /**
     * One entry per style of the chosen category: heading is the style name, body its preview
     * asset, footer the category sku, interval 66 marks it unlocked and visible marks the chosen
     * style.
     */
    val styles = ArrayList<AdConfig>()
    /**
     * The chosen category's styles, in the same order as styles, so one index addresses both
     * lists.
     */
    var stickers: Styles? = null
    /**
     * The style new layers take; null until the first load succeeds.
     */
    var stickerStyle: StickerStyle? = null
    var categoryAdapter: CategoryAdapter? = null
    var styleAdapter: StyleAdapter? = null
    private val categoryList: RecyclerView = view.findViewById(R.id.rvCategory)
    private val styleList: RecyclerView = view.findViewById(R.id.rvStyle)

    init {
        categoryList.layoutManager = LinearLayoutManagerWithSmoothScroller(activity)
        styleList.layoutManager = LinearLayoutManagerWithSmoothScroller(activity)
        val task = CategoryLoadTask(purchaseItems)
        // The listener is attached before execute so that the start, failure and success callbacks
        // reach this panel.
        task.listener = this
        task.execute(activity)
    }

    /** The text layers on the canvas, oldest first. */
    val items: List<StickerView>
        get() = (0 until activity.layoutExport.childCount).map(activity.layoutExport::getChildAt)
            .filterIsInstance<StickerView>()

    /** Opens the text panel, as a double tap on the active layer does, holding [text]. */
    fun showText(text: String?) {
        // With no active layer, only the text field is filled.
        activity.activeTypo?.let(activity::onStickerDoubleTapped)
        activity.editTextPanel?.inputField?.setText(text)
    }

    override fun onLoadStarted() {
        activity.layoutLoading.visibility = View.VISIBLE
    }

    override fun onLoadFailed() {
        activity.layoutLoading.visibility = View.GONE
        Toast.makeText(activity, activity.getString(R.string.load_failed), Toast.LENGTH_SHORT).show()
    }

    override fun onLoadSucceeded() {
        activity.layoutLoading.visibility = View.GONE
        // The adapters are created only now because they wrap purchaseItems and styles, which the
        // load has just filled.
        categoryAdapter = CategoryAdapter(activity, purchaseItems).also { it.listener = this }
        categoryList.adapter = categoryAdapter
        styleAdapter = StyleAdapter(activity, styles).also { it.listener = this }
        styleList.adapter = styleAdapter
        // The loader marks the first category as chosen; its first style is the starting style.
        selectCategory(0)
        // Needs at least one category with a quantity of 1 or more, since index 0 is read from
        // both lists. On the first load stickerStyle was still null inside selectCategory, so no
        // style was marked until this line and the next.
        stickerStyle = stickers!!.list[0]
        styles[0].visible = true
        styleAdapter!!.refresh()
    }

    override fun onItemClick(value: String, index: Int) {
        // A negative index, such as RecyclerView's NO_POSITION, is ignored.
        if (index < 0) return
        // value names the adapter class that reported the click, which is how the two lists are
        // told apart.
        if (value == CategoryAdapter::class.java.name) {
            selectCategory(index)
        } else if (value == StyleAdapter::class.java.name) {
            if (isUnlocked(styles[index])) chooseStyle(index) else showUnlockDialog(index)
        }
    }

    // Neither list reports long presses.
    override fun onItemLongClick(value: String, index: Int) = Unit

    /**
     * Highlights the category and shows its styles: free when the category is free or the style
     * was unlocked by a video; otherwise the category's purchase (footer) unlocks them.
     */
    fun selectCategory(index: Int) {
        for ((i, item) in purchaseItems.withIndex()) {
            // Exactly one category ends up marked: the clicked one.
            item.purchased = i == index
        }
        categoryAdapter?.notifyDataSetChanged()

        val category = purchaseItems[index]
        val pref = PreferenceStore.factory.getInstance(activity)
        val loaded = ArrayList<StickerStyle>()
        styles.clear()
        // Style names are the category key followed by 1 to quantity. For example, key "neon" with
        // quantity 3 gives neon1, neon2 and neon3, each read from style/neonN.json with preview
        // style/neonN.png. A quantity of 0 gives no styles.
        for (i in 1..category.quantity) {
            val name = category.key + i
            loaded.add(StickerStyle.load(activity, name))
            styles.add(AdConfig().apply {
                heading = name
                body = "file:///android_asset/style/$name.png"
                footer = category.sku
                // 66 marks a style as free: either the category has no sku, or the style's own
                // name was flagged by a rewarded unlock.
                interval = if (category.sku == "" || pref.readFlag(name)) 66 else 0
                // Keeps the current style highlighted when it belongs to this category.
                visible = name == stickerStyle?.name
            })
        }
        stickers = Styles(loaded)
        styleAdapter?.refresh()
    }

    /** StyleAdapter's rule: free, bought on its own flag, or covered by premium. */
    fun isUnlocked(style: AdConfig): Boolean {
        val pref = PreferenceStore.factory.getInstance(activity)
        // footer holds the category sku, so buying the category unlocks all of its styles.
        return style.interval == 66 || pref.readFlag(style.footer) || pref.readFlag("sku_premium")
    }

    /**
     * Makes the style the one new layers take, and restyles the active layer in its colour.
     */
    fun chooseStyle(index: Int) {
        // Uses the same index as styles, because selectCategory fills both lists together.
        val style = stickers!!.list[index]
        stickerStyle = style
        for ((i, item) in styles.withIndex()) {
            item.visible = i == index
        }
        styleAdapter?.refresh()

        activity.activeTypo?.apply {
            setStyleAndText(style, null)
            val colorPanel = activity.colorPanel
            // Without a colour panel the layer turns white and its alpha is left as it was.
            if (colorPanel != null) {
                setColor(colorPanel.selectedColor)
                setAlpha(colorPanel.alpha)
            } else {
                setColor(Color.WHITE)
            }
            invalidate()
        }
    }

    fun showUnlockDialog(index: Int) {
        val manager = RewardedAdManager.instance
        val dialog = UnlockDialog(activity)
        dialog.listener = object : UnlockDialog.UnlockListener {
            override fun onGoShopClicked() {
                activity.showShop()
            }

            override fun onWatchVideoClicked() {
                showRewardedAd(manager, index)
            }
        }
        // The watch-video button is usable only when the manager reports a loaded ad.
        dialog.setWatchVideoEnabled(manager.isLoaded())
        dialog.dialog.show()
    }

    /** The reward unlocks the style (kept under its name) and picks it. */
    private fun showRewardedAd(manager: RewardedAdManager, index: Int) {
        // With no ad held, the call returns and nothing is shown.
        val ad = manager.rewardedAd ?: return
        manager.listener = object : RewardedAdManager.RewardedAdListener {
            override fun onAdDismissed() {
                styleAdapter?.refresh()
            }

            override fun onAdShown() {
                // Stored in seconds, not milliseconds.
                manager.lastShownTime = System.currentTimeMillis() / 1000
            }
        }
        ad.setFullScreenContentCallback(RewardedCallback(manager, activity))
        ad.show(activity) {
            // The flag is written under the style's name, the same key selectCategory passes to
            // readFlag, so the unlock outlasts this list.
            PreferenceStore.factory.getInstance(activity).preferences.edit().putBoolean(styles[index].heading, true).apply()
            // Marks the entry free at once, so isUnlocked passes without the list being rebuilt.
            styles[index].interval = 66
            chooseStyle(index)
        }
    }
}
