package com.lorlatra.tododo.ui.settings

import com.lorlatra.tododo.ui.MainActivity

/**
 * Module-visible form that posts ShowProPurchaseInfo to MainActivity's public channel and suspends
 * while send waits.
 */
internal suspend fun showProPurchaseInfo() {
    MainActivity.mainActivityPublicChannel.send(MainActivity.MainActivityPublicEvent.ShowProPurchaseInfo)
}
