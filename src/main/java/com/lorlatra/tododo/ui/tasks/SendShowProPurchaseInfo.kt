/*
 * Posts ShowProPurchaseInfo to MainActivity's public channel and suspends until the channel
 * accepts it.
 */
package com.lorlatra.tododo.ui.tasks

import com.lorlatra.tododo.ui.MainActivity

suspend fun sendShowProPurchaseInfo() {
    MainActivity.mainActivityPublicChannel.send(
        MainActivity.MainActivityPublicEvent.ShowProPurchaseInfo
    )
}
