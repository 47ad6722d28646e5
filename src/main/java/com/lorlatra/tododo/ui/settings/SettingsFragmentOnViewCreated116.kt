/*
 * A private copy, visible only in this file, that sends ShowProPurchaseInfo through MainActivity's
 * public channel.
 */
package com.lorlatra.tododo.ui.settings

import com.lorlatra.tododo.ui.MainActivity

private suspend fun showProPurchaseInfo() {
    MainActivity.mainActivityPublicChannel.send(MainActivity.MainActivityPublicEvent.ShowProPurchaseInfo)
}
