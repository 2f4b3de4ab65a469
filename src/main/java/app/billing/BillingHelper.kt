/*
 * initialize builds the client with this object as its purchase listener and connects. After a
 * good setup it refreshes owned products and asks the handler to query details. Owned ids gather
 * in ownedProducts from that refresh and from onPurchasesUpdated. Details stored by
 * SkuDetailsCallback let purchase launch a flow, and every failure is only logged.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails

/**
 * Connects to the store, keeps which products are owned and starts purchase flows. The handler
 * hears when details may be queried, when ownership was refreshed and of each new purchase.
 */
class BillingHelper(private val context: Context, private val handler: BillingHandler) : PurchasesUpdatedListener {

    interface BillingHandler {
        fun querySkuDetails()
        fun onServiceDisconnected()
        fun onRefreshRequested()
        fun onProductPurchased(productId: String)
    }

    interface SkuDetailsListener {
        fun onSkuDetailsResponse(list: List<SkuInfo>?)
        fun onSkuDetailsError(error: String)
    }

    /**
     * Set only in initialize; any other member that uses it first throws
     * UninitializedPropertyAccessException, which isConnected avoids by checking isInitialized.
     */
    lateinit var billingClient: BillingClient
    /**
     * Ids are only ever added, by refreshPurchases and onPurchasesUpdated; nothing in this class
     * removes one.
     */
    private val ownedProducts = HashSet<String>()
    // Details from the last query, needed to start a purchase flow.
    val productDetails = HashMap<String, SkuDetails>()

    fun initialize() {
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // After a failed setup the handler hears nothing more: there is no refresh and no
                // details query.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    reportBillingError(billingResult.responseCode, Exception(billingResult.debugMessage))
                    return
                }
                refreshPurchases()
                // Runs as soon as the refresh has started, not after it ends, because the purchase
                // query answers asynchronously.
                handler.querySkuDetails()
            }

            override fun onBillingServiceDisconnected() {
                handler.onServiceDisconnected()
            }
        })
    }

    private fun refreshPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // Only PURCHASED entries count: of three purchases where one is still pending,
                // only the other two add their skus.
                purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    .forEach { ownedProducts.addAll(it.skus) }
                handler.onRefreshRequested()
            } else {
                reportBillingError(result.responseCode, Exception(result.debugMessage))
            }
        }
    }

    fun isConnected(): Boolean = this::billingClient.isInitialized && billingClient.isReady

    fun isPurchased(productId: String): Boolean = productId in ownedProducts

    fun purchase(activity: Activity?, productId: String) {
        val details = productDetails[productId]
        // Without an earlier details query for this id, or without an activity, no flow starts and
        // a log line is the only trace.
        if (activity == null || details == null) {
            reportBillingError(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, Exception("No details for $productId"))
            return
        }
        val result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build())
        // A launched flow's outcome arrives later in onPurchasesUpdated; this check covers only a
        // failed launch.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            reportBillingError(result.responseCode, Exception(result.debugMessage))
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A user cancelling gives a non-OK code too, so it is logged like any other error.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
            reportBillingError(billingResult.responseCode, Exception(billingResult.debugMessage))
            return
        }
        for (purchase in purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
            // Example: one purchase carrying two skus adds both and calls onProductPurchased
            // twice.
            for (productId in purchase.skus) {
                ownedProducts.add(productId)
                handler.onProductPurchased(productId)
            }
        }
    }

    fun reportBillingError(code: Int, e: Exception) {
        Log.w("BillingHelper", "Billing error $code: ${e.message}")
    }

    fun reportSkuDetailsError(message: String?, listener: SkuDetailsListener) {
        // The listener always gets non-null text; a null message becomes the fixed fallback.
        listener.onSkuDetailsError(message ?: "Unknown error")
    }
}
