package app.billing

/**
 * A product's id and its price text as the store gives it.
 */
data class SkuInfo(val productId: String, val priceText: String)
