/*
 * Builds the pro purchase choices from the product details already held by BillingService and
 * sends the user's purchase or close requests to MainActivity. At construction it keeps only
 * current pro products and turns each monthly or yearly subscription base plan, and each other
 * product, into a ProPurchaseOption. It then publishes them through uiState, sorted by orderId.
 * The selected product and plan are kept in the same state, and onPurchaseClick reads them back to
 * build the purchase event.
 */
package com.lorlatra.tododo.ui.propurchaseinfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.lorlatra.tododo.billing.BillingService
import com.lorlatra.tododo.ui.MainActivity
import com.lorlatra.tododo.util.InAppPurchaseProductId
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProPurchaseViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    init {
        getProPurchaseOptions()
    }

    /**
     * Runs only from init, so it sees only the product details present when the view model is
     * created.
     */
    private fun getProPurchaseOptions() {
        val productDetailsList = BillingService.productDetails
        val proPurchaseOptions = mutableListOf<ProPurchaseOption>()

        for (productDetails in productDetailsList) {
            // Products whose id is not among the current pro options are skipped completely.
            if(!InAppPurchaseProductId.allCurrentProPurchaseOptions.contains(productDetails.productId)) continue

            // Handle subscription
            if (productDetails.productType == BillingClient.ProductType.SUBS) {
                val subscriptionOfferDetails = productDetails.subscriptionOfferDetails

                if (subscriptionOfferDetails != null) {
                    for (offerDetails in subscriptionOfferDetails) {
                        // Only these two base plans become options; any other offer on the
                        // subscription is ignored.
                        if (offerDetails.basePlanId == "tododo-pro-monthly" || offerDetails.basePlanId == "tododo-pro-yearly") {
                            // The price is the first pricing phase's formatted price, or "?" when
                            // the list is empty; monthly gets orderId 0 and yearly gets 1.
                            proPurchaseOptions.add(ProPurchaseOption(
                                productId = productDetails.productId,
                                productPrice = offerDetails.pricingPhases.pricingPhaseList.firstOrNull()?.formattedPrice ?: "?",
                                productType = productDetails.productType,
                                subBasePlanId = offerDetails.basePlanId,
                                orderId = if(offerDetails.basePlanId == "tododo-pro-monthly") 0 else 1
                            ))
                        }
                    }
                }
            }

            // Handle one-time purchase
            else {
                val purchaseOptions = productDetails.oneTimePurchaseOfferDetails

                // Any product that is not a subscription gets no base plan and orderId 3, so it
                // sorts after both plans; without offer details its price shows "?".
                proPurchaseOptions.add(ProPurchaseOption(
                    productId = productDetails.productId,
                    productPrice = purchaseOptions?.formattedPrice ?: "?",
                    productType = productDetails.productType,
                    subBasePlanId = null,
                    orderId = 3
                ))
            }
        }

        // Set purchase options
        _uiState.update { it.copy(
            proPurchaseOptions = proPurchaseOptions.sortedBy { option -> option.orderId }
        )}
    }

    /**
     * Both fields are overwritten, so leaving out subBasePlanId sets the plan to null, as a
     * one-time product needs.
     */
    fun onPurchaseOptionSelect(productId: String, subBasePlanId: String? = null) {
        _uiState.update { it.copy(
            selectedProductId = productId,
            selectedSubBasePlanId = subBasePlanId
        )}
    }

    /**
     * Runs in a coroutine because send suspends until the channel accepts the event.
     */
    fun onPurchaseClick(): Job = viewModelScope.launch {
        // Does nothing when no product is selected; otherwise it sends the id together with the
        // selected plan, which may be null.
        uiState.value.selectedProductId?.let {
            MainActivity.mainActivityPublicChannel.send(
                MainActivity.MainActivityPublicEvent.PurchaseProduct(it, uiState.value.selectedSubBasePlanId)
            )
        }
    }

    fun onClosePurchaseInfo(): Job = viewModelScope.launch {
        MainActivity.mainActivityPublicChannel.send(MainActivity.MainActivityPublicEvent.HideProPurchaseInfo)
    }
}
