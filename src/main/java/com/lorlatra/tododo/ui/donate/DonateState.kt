/*
 * Screen state: the offered donations, plus the chosen product id, which stays null until a pick.
 */
package com.lorlatra.tododo.ui.donate

data class DonateState(
    val donateItems: List<DonateItem> = emptyList(),
    val selectedProductId: String? = null,
)
