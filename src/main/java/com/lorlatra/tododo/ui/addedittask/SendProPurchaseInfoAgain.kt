package com.lorlatra.tododo.ui.addedittask

import com.lorlatra.tododo.ui.MainActivity

/**
 * Sends the same event as sendProPurchaseInfo and suspends the same way.
 */
private suspend fun sendProPurchaseInfoAgain(){
    MainActivity.mainActivityPublicChannel.send(MainActivity.MainActivityPublicEvent.ShowProPurchaseInfo)
}
