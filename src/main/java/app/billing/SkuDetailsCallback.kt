/*
 * A new callback is built for each query, with the ids that were asked for and a list to fill. On
 * an OK answer the listener receives that filled list. Any other answer reaches the listener as an
 * error.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

/**
 * Hands the store's answer to a details query on as SkuInfo (only the asked products), keeping
 * each product's details in the helper for a later purchase flow.
 */
class SkuDetailsCallback(
    private val helper: BillingHelper,
    private val skuDetails: ArrayList<SkuInfo>,
    private val listener: BillingHelper.SkuDetailsListener,
    private val productIds: List<String>
) : SkuDetailsResponseListener {

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            helper.reportSkuDetailsError(billingResult.debugMessage, listener)
            return
        }
        // Example: asking for a and b while the store returns a, b and c stores only a and b; a
        // null list adds nothing, yet the listener is still called.
        skuDetailsList?.filter { it.sku in productIds }?.forEach {
            helper.productDetails[it.sku] = it
            // Without a price the buy button keeps its default text.
            if (it.price != null) skuDetails.add(SkuInfo(it.sku, it.price))
        }
        listener.onSkuDetailsResponse(skuDetails)
    }
}
