package com.lorlatra.tododo.billing

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.lorlatra.tododo.data.preferences.SharedPreferencesKeys
import com.lorlatra.tododo.ui.MainActivity
import com.lorlatra.tododo.util.InAppPurchaseProductId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Google Play Billing for the Pro purchase and the donations. After setup it loads the product
 * details (read by the Pro sheet and the Donate screen) and checks the purchases the store already
 * knows. The Pro status in SharedPreferences is written only from the store's answers; when setup
 * fails (no Play Store) nothing is loaded and the stored status stays as it is.
 */
class BillingService(
    application: Application,
    private val sharedPref: SharedPreferences
) : PurchasesUpdatedListener {

    private val billingClient: BillingClient = BillingClient.newBuilder(application)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun startBillingClientConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
                queryProductDetails()
                checkExistingPurchases()
            }

            // The next startBillingClientConnection (next activity start) connects again.
            override fun onBillingServiceDisconnected() {}
        })
    }

    /**
     * subBasePlanId picks the base plan of a subscription; it is null for one-time products.
     * Products that were not loaded from the store cannot be bought.
     */
    fun launchBillingFlow(activity: Activity, productId: String, subBasePlanId: String?) {
        val details = productDetails.firstOrNull { it.productId == productId } ?: return
        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(details)
        if (subBasePlanId != null) {
            val offer = details.subscriptionOfferDetails
                ?.firstOrNull { it.basePlanId == subBasePlanId } ?: return
            productDetailsParams.setOfferToken(offer.offerToken)
        }
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams.build()))
            .build()
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    fun endConnection() {
        billingClient.endConnection()
        scope.cancel()
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            checkExistingPurchases()
            return
        }
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) return

        for (purchase in purchases) {
            // Pending purchases are reported again once they are paid.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
            val proProductId = getProProductId(purchase)
            if (proProductId != null) {
                acknowledge(purchase)
                setProPurchased(proProductId)
                sendEvents(MainActivity.MainActivityPublicEvent.HideProPurchaseInfo)
            } else if (purchase.products.any { it in InAppPurchaseProductId.allDonationOptions }) {
                // Donations are consumed, so they can be bought again.
                consume(purchase)
                sendEvents(MainActivity.MainActivityPublicEvent.ShowDonationSuccessMsg)
            }
        }
    }

    private fun queryProductDetails() {
        queryProductDetails(inAppProductIds, BillingClient.ProductType.INAPP) { inAppDetails ->
            queryProductDetails(subsProductIds, BillingClient.ProductType.SUBS) { subsDetails ->
                productDetails = inAppDetails + subsDetails
            }
        }
    }

    /** One query per product type: the store refuses mixed types in one query. */
    private fun queryProductDetails(
        productIds: List<String>,
        productType: String,
        onResult: (List<ProductDetails>) -> Unit
    ) {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productIds.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it)
                    .setProductType(productType)
                    .build()
            })
            .build()
        billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            onResult(
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) productDetailsList
                else emptyList()
            )
        }
    }

    /**
     * Restores the Pro status from the purchases the store knows (e.g. after a reinstall) and
     * clears it when none is active any more (e.g. an ended subscription). A failed query
     * changes nothing.
     */
    private fun checkExistingPurchases() {
        queryPurchases(BillingClient.ProductType.INAPP) { inAppPurchases ->
            queryPurchases(BillingClient.ProductType.SUBS) { subsPurchases ->
                if (inAppPurchases != null && subsPurchases != null) {
                    val purchased = (inAppPurchases + subsPurchases)
                        .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }

                    // Donations left unconsumed (e.g. the app was closed during the flow).
                    purchased.filter { purchase ->
                        purchase.products.any { it in InAppPurchaseProductId.allDonationOptions }
                    }.forEach { consume(it) }

                    val proPurchase = purchased.firstOrNull { getProProductId(it) != null }
                    if (proPurchase != null) {
                        acknowledge(proPurchase)
                        setProPurchased(getProProductId(proPurchase)!!)
                    } else {
                        setProNotPurchased()
                    }
                }
            }
        }
    }

    /** Hands null to onResult when the query failed. */
    private fun queryPurchases(productType: String, onResult: (List<Purchase>?) -> Unit) {
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
            onResult(if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) purchases else null)
        }
    }

    private fun getProProductId(purchase: Purchase): String? =
        purchase.products.firstOrNull { it in InAppPurchaseProductId.allProPurchaseOptionsIncludingOldProPurchase }

    /** The store refunds purchases that are not acknowledged within three days. */
    private fun acknowledge(purchase: Purchase) {
        if (purchase.isAcknowledged) return
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.acknowledgePurchase(params) { }
    }

    private fun consume(purchase: Purchase) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.consumeAsync(params) { _, _ -> }
    }

    private fun setProPurchased(productId: String) {
        sharedPref.edit()
            .putBoolean(SharedPreferencesKeys.PRO_PURCHASE_STATUS, true)
            .putString(SharedPreferencesKeys.PRO_PURCHASE_TYPE, productId)
            .apply()
        sendEvents(MainActivity.MainActivityPublicEvent.ProIsPurchased)
    }

    private fun setProNotPurchased() {
        sharedPref.edit()
            .putBoolean(SharedPreferencesKeys.PRO_PURCHASE_STATUS, false)
            .putString(SharedPreferencesKeys.PRO_PURCHASE_TYPE, InAppPurchaseProductId.NO_PRO_PURCHASE)
            .apply()
        sendEvents(MainActivity.MainActivityPublicEvent.ProIsNotPurchased)
    }

    /** The channel has no buffer, so each send waits until MainActivity collects it. */
    private fun sendEvents(vararg events: MainActivity.MainActivityPublicEvent) {
        scope.launch {
            for (event in events) MainActivity.mainActivityPublicChannel.send(event)
        }
    }

    companion object {
        private val inAppProductIds = listOf(
            InAppPurchaseProductId.PRO_OLD,
            InAppPurchaseProductId.PRO_LIFETIME
        ) + InAppPurchaseProductId.allDonationOptions
        private val subsProductIds = listOf(InAppPurchaseProductId.PRO_SUBSCRIPTION)

        /**
         * The products loaded from the store after setup; empty until then, and when the store
         * does not answer.
         */
        @Volatile
        var productDetails: List<ProductDetails> = emptyList()
            private set
    }
}
