/*
 * Sends a ShowProPurchaseInfo event on MainActivity's public channel, suspending until the channel
 * accepts it.
 */
package com.lorlatra.tododo.ui.tasks

import com.lorlatra.tododo.ui.MainActivity

suspend fun sendShowProPurchaseInfo() {
    MainActivity.mainActivityPublicChannel.send(MainActivity.MainActivityPublicEvent.ShowProPurchaseInfo)
}
