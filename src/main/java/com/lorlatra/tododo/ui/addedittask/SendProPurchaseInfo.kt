/*
 * Sends ShowProPurchaseInfo to the main activity's public channel, suspending while the channel
 * cannot yet accept it.
 */
package com.lorlatra.tododo.ui.addedittask

import com.lorlatra.tododo.ui.MainActivity

internal suspend fun sendProPurchaseInfo(){
    MainActivity.mainActivityPublicChannel.send(MainActivity.MainActivityPublicEvent.ShowProPurchaseInfo)
}
