/*
 * Builds the donate screen's state from billing product details and turns the user's pick into a
 * purchase request. Items are filtered once, at construction, into a StateFlow that the screen
 * observes. onItemSelect records the pick, and onDonateClick sends it as a PurchaseProduct event
 * to MainActivity's channel.
 */
package com.lorlatra.tododo.ui.donate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorlatra.tododo.billing.BillingService
import com.lorlatra.tododo.ui.MainActivity
import com.lorlatra.tododo.util.InAppPurchaseProductId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DonateViewModel : ViewModel() {
    private val _state = MutableStateFlow(DonateState())
    val state: StateFlow<DonateState> = _state.asStateFlow()

    init {
        getPurchaseItems()
    }

    private fun getPurchaseItems() {
        val donateItems = ArrayList<DonateItem>()
        for (product in BillingService.productDetails) {
            if (product.productId in InAppPurchaseProductId.allDonationOptions) {
                val productId = product.productId
                // A product without one-time offer details still appears, priced as "?".
                val priceTag = product.oneTimePurchaseOfferDetails?.formattedPrice ?: "?"
                donateItems.add(DonateItem(productId, priceTag))
            }
        }

        _state.update { it.copy(donateItems = donateItems) }
    }

    fun onItemSelect(productId: String) {
        _state.update { it.copy(selectedProductId = productId) }
    }

    fun onDonateClick() = viewModelScope.launch {
        // Without a selection the click does nothing.
        val selectedItem = state.value.selectedProductId ?: return@launch
        MainActivity.mainActivityPublicChannel.send(MainActivity.MainActivityPublicEvent.PurchaseProduct(selectedItem))
    }
}
