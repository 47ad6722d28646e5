/*
 * Sends the same ShowProPurchaseInfo event as sendProPurchaseInfo, suspending while the channel
 * cannot yet accept it.
 */
package com.lorlatra.tododo.ui.addedittask

import com.lorlatra.tododo.ui.MainActivity

internal suspend fun sendProPurchaseInfoAgain(){
    MainActivity.mainActivityPublicChannel.send(MainActivity.MainActivityPublicEvent.ShowProPurchaseInfo)
}
