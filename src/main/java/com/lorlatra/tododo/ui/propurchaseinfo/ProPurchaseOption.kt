package com.lorlatra.tododo.ui.propurchaseinfo

/**
 * One purchasable Pro option, built by ProPurchaseViewModel from the store's product details.
 * productType is a BillingClient.ProductType, subBasePlanId is null for one-time products, and
 * orderId fixes the display order.
 */
data class ProPurchaseOption(
    val productId: String,
    val productPrice: String,
    val productType: String,
    val subBasePlanId: String?,
    val orderId: Int,
)
