/*
 * File-private helper that sends ShowProPurchaseInfo to MainActivity's public channel; the send
 * may suspend.
 */
package com.lorlatra.tododo.ui.settings

import com.lorlatra.tododo.ui.MainActivity

private suspend fun showProPurchaseInfo() {
    MainActivity.mainActivityPublicChannel.send(MainActivity.MainActivityPublicEvent.ShowProPurchaseInfo)
}
