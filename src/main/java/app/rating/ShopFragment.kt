/*
 * Shows a store screen with two fixed products, premium and ad removal, each on its own button,
 * plus a horizontal list of extra items passed in through the fragment arguments. A BillingHelper
 * is created on attach and calls back into this fragment. When it calls querySkuDetails, prices
 * for every product id are requested and written into the button text views or into each item's
 * note. Purchase state is read from the helper, stored as boolean preferences keyed by product id,
 * and shown by disabling buttons and marking items selected. Purchases can only start after
 * querySkuDetails has set isReady.
 */
package app.rating

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CategoryShopAdapter
import app.adapter.ItemListener
import app.billing.BillingHelper
import app.billing.SkuDetailsCallback
import app.billing.SkuInfo
import app.model.PurchaseItem
import com.android.billingclient.api.SkuDetailsParams
import text.word.swag.maker.R
import text.word.swag.maker.activity.MainActivity

class ShopFragment : Fragment(), View.OnClickListener, ItemListener, BillingHelper.BillingHandler {

    lateinit var preferences: PreferenceStore
    lateinit var premiumPriceView: TextView
    lateinit var removePriceView: TextView
    lateinit var buyRemoveButton: View
    lateinit var buyPremiumButton: View
    var adapter: CategoryShopAdapter? = null
    var billingHelper: BillingHelper? = null
    var skuItems = ArrayList<PurchaseItem>()
    /**
     * Holds the two fixed ids first, followed by every item sku. An item whose sku matches a fixed
     * id therefore appears twice.
     */
    val productIds = ArrayList<String>()
    /**
     * Only querySkuDetails sets this, and it does so even if the price query later fails. Both
     * purchase entry points check it first.
     */
    var isReady = false
    var mainActivity: MainActivity? = null

    companion object

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so requireView inside findRecyclerView succeeds. The
        // adapter it attaches was already built in onCreate.
        findRecyclerView().layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
        findRecyclerView().adapter = adapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The helper exists from attach onward, before onCreate runs. Its BillingHandler
        // callbacks, such as querySkuDetails and onProductPurchased, arrive on this fragment.
        this.billingHelper = BillingHelper(context, this)
        this.billingHelper!!.initialize()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.mainActivity = this.activity as MainActivity?
        val context = this.requireContext()
        // Creates the shared PreferenceStore only the first time, then reuses that instance
        // afterwards.
        if (PreferenceStore.instance == null) {
            PreferenceStore.instance = PreferenceStore(context)
        }
        this.preferences = PreferenceStore.instance!!
        this.productIds.add("sku_premium")
        this.productIds.add("sku_ads")
        // The arguments must carry a parcelable list under "list", or the non-null assertion
        // throws.
        this.skuItems = this.arguments?.getParcelableArrayList<PurchaseItem>("list")!!
        for (kettle in this.skuItems) {
            this.productIds.add(kettle.sku)
        }
        // The non-null assertion requires the host activity to be a MainActivity.
        this.adapter = CategoryShopAdapter(this.mainActivity!!, this.skuItems)
        this.adapter!!.listener = this
    }

    override fun querySkuDetails() {
        this.isReady = true
        val helper = this.billingHelper
        if (helper != null) {
            val listener = object : BillingHelper.SkuDetailsListener {
                override fun onSkuDetailsResponse(list: List<SkuInfo>?) {
                    if (list != null) {
                        for (v4SkuDetails in list) {
                            // For example, an entry with productId "sku_premium" sets
                            // premiumPriceView. Any other id is matched against every item, so a
                            // price can land on more than one item with that sku.
                            val itemType = v4SkuDetails.productId

                            // Show the price on the matching buy button
                            if (itemType == "sku_premium")
                                this@ShopFragment.premiumPriceView.text = v4SkuDetails.priceText
                            else if (itemType == "sku_ads")
                                this@ShopFragment.removePriceView.text = v4SkuDetails.priceText
                            else {
                                for (pathItem in skuItems) {
                                    if (v4SkuDetails.productId == pathItem.sku) {
                                        pathItem.note = v4SkuDetails.priceText
                                    }
                                }
                            }
                        }
                        adapter?.notifyDataSetChanged()
                    }
                    // Purchase state is refreshed even when the price list is null.
                    this@ShopFragment.refreshPurchaseState()
                }

                override fun onSkuDetailsError(error: String) {
                }
            }
            val client = helper.billingClient
            if (client != null && client.isReady) {
                // After onCreate the list holds at least the two fixed ids.
                if (this.productIds.isNotEmpty()) {
                    try {
                        val params = SkuDetailsParams.newBuilder()
                            .setSkusList(this.productIds)
                            .setType("inapp")
                            .build()
                        val skuDetails = ArrayList<SkuInfo>()
                        // Results are delivered to the listener above through SkuDetailsCallback,
                        // which is also given the requested ids.
                        helper.billingClient.querySkuDetailsAsync(
                            params,
                            SkuDetailsCallback(helper, skuDetails, listener, this.productIds)
                        )
                    } catch (e: Exception) {
                        // The exception is reported with code 112 and also passed to the
                        // listener's error method, which does nothing.
                        helper.reportBillingError(112, e)
                        helper.reportSkuDetailsError(e.localizedMessage, listener)
                    }
                } else {
                    helper.reportSkuDetailsError("Empty products list", listener)
                }
            } else {
                helper.reportSkuDetailsError("Failed to call getSkuDetails. Service may not be connected", listener)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_shop, container, false)
        view.findViewById<View>(R.id.btnClose).setOnClickListener(this)
        this.buyPremiumButton = view.findViewById(R.id.btnBuyPremium)
        this.buyPremiumButton.setOnClickListener(this)
        this.premiumPriceView = view.findViewById(R.id.tvPremiumPrice)
        this.removePriceView = view.findViewById(R.id.tvRemovePrice)
        this.buyRemoveButton = view.findViewById(R.id.btnBuyRemove)
        this.buyRemoveButton.setOnClickListener(this)
        return view
    }

    override fun onResume() {
        super.onResume()
        this.refreshPurchaseState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The connection is ended only while the helper reports it is connected.
        if (this.billingHelper != null && this.billingHelper!!.isConnected()) {
            this.billingHelper!!.billingClient.endConnection()
        }
    }

    private fun findRecyclerView() : RecyclerView {
        // The view is looked up again on each call, so this is only valid between onCreateView and
        // onDestroyView.
        return this.requireView().findViewById(R.id.rvCategory)
    }

    private fun refreshPurchaseState() {

        // Only purchased ids are written, and always as true. A stored true is never reset to
        // false here.
        this.productIds.forEach { productId ->
            if (this.billingHelper?.isPurchased(productId)!!) {
                this.preferences.preferences.edit().putBoolean(productId, true).apply()
            }
        }
        this.mainActivity?.updateShopVisibility()
        // Each button stays enabled until its product is purchased. The non-null assertion
        // requires billingHelper to be set.
        this.buyPremiumButton.isEnabled = !this.billingHelper?.isPurchased("sku_premium")!!
        this.buyRemoveButton.isEnabled = !this.billingHelper?.isPurchased("sku_ads")!!
        for(kettle in this.skuItems) {
            if (this.billingHelper?.isPurchased(kettle.sku)!!) {
                kettle.selected = true
            }
        }
        this.adapter?.notifyDataSetChanged()
    }

    override fun onItemLongClick(tag: String, position: Int) {
        // The item is bought through a long press. The bounds check ignores positions past the end
        // of the list.
        if (this.isReady && position < this.skuItems.size) {
            val kettle = this.skuItems[position]
            this.billingHelper?.purchase(this.mainActivity, kettle.sku)
        }
    }

    override fun onItemClick(tag: String, position: Int) {
    }

    override fun onServiceDisconnected() {
    }

    override fun onRefreshRequested() {
        this.refreshPurchaseState()
    }

    override fun onProductPurchased(productId: String) {

        // The purchase is persisted at once without asking the helper again. A premium purchase
        // closes the shop, while ad removal only disables its own button.
        this.preferences.preferences.edit().putBoolean(productId, true).apply()
        this.mainActivity?.updateShopVisibility()
        if (productId == "sku_premium") {
            this.buyPremiumButton.isEnabled = false
            this.closeFragment()
        }
        else if (productId == "sku_ads") {
            this.buyRemoveButton.isEnabled = false
        }
        for (kettle in this.skuItems) {
            if (productId == kettle.sku) {
                kettle.selected = true
            }
        }
        this.adapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {

        // A null view, or any other id, matches no branch and does nothing.
        when (v?.id) {
            R.id.btnClose -> closeFragment()
            R.id.btnBuyPremium -> {
                if (this.isReady) {
                    this.billingHelper?.purchase(this.mainActivity, "sku_premium")
                }
            }
            R.id.btnBuyRemove -> {
                if (this.isReady) {
                    this.billingHelper?.purchase(this.mainActivity, "sku_ads")
                }
            }
        }
    }

    private fun closeFragment() {

        // Pops the back stack and then commits a separate transaction that removes this fragment
        // as well.
        this.mainActivity?.supportFragmentManager!!.popBackStack()
        this.mainActivity?.supportFragmentManager!!
            .beginTransaction()
            .remove(this)
            .commit()

    }
}
