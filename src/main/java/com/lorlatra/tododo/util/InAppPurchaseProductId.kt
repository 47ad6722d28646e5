package com.lorlatra.tododo.util

/**
 * Holds the product identifiers for purchases and the base plan IDs of the pro subscription. The
 * identifiers are grouped into lists so that callers can match any donation product or any pro
 * product with a single membership check.
 */
object InAppPurchaseProductId {
    const val NO_PRO_PURCHASE = ""

    // new version
    const val PRO_SUBSCRIPTION = "tododo_pro_subscription"
    const val PRO_LIFETIME = "tododo_pro_lifetime"

    // old version
    const val PRO_OLD = "tododo_pro"

    // donations
    const val DONATE_1 = "tododo_donate_1"
    const val DONATE_2 = "tododo_donate_2"
    const val DONATE_3 = "tododo_donate_3"
    const val DONATE_4 = "tododo_donate_4"
    const val DONATE_5 = "tododo_donate_5"
    const val DONATE_6 = "tododo_donate_6"


    val allDonationOptions = listOf(
        DONATE_1,
        DONATE_2,
        DONATE_3,
        DONATE_4,
        DONATE_5,
        DONATE_6,
    )

    /**
     * Puts the older pro product alongside the two current ones, for checks that should also
     * accept the older product.
     */
    val allProPurchaseOptionsIncludingOldProPurchase = listOf(
        PRO_OLD,
        PRO_SUBSCRIPTION,
        PRO_LIFETIME
    )

    val allCurrentProPurchaseOptions = listOf(
        PRO_SUBSCRIPTION,
        PRO_LIFETIME
    )

    const val PRO_SUB_BASEPLAN_ID_MONTHLY = "tododo-pro-monthly"
    const val PRO_SUB_BASEPLAN_ID_YEARLY = "tododo-pro-yearly"
}
