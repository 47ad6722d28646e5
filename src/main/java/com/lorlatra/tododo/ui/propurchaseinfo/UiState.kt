/*
 * Holds the purchase options and the current selection, which starts as the monthly pro
 * subscription.
 */
package com.lorlatra.tododo.ui.propurchaseinfo

data class UiState(
    val proPurchaseOptions: List<ProPurchaseOption> = listOf(),
    val selectedProductId: String? = "tododo_pro_subscription",
    val selectedSubBasePlanId: String? = "tododo-pro-monthly"
)
