/*
 * Pairs a product id with the price text shown for it.
 */
package com.lorlatra.tododo.ui.donate

data class DonateItem(
    val productId: String,
    val priceTag: String,
)
