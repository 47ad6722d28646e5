/*
 * Each call to send posts ShowProPurchaseInfo to MainActivity's shared public channel.
 */
package com.lorlatra.tododo.ui.addedittask

import com.lorlatra.tododo.ui.MainActivity

internal class StartRepeatSelectionFlowSender {
    public suspend fun send() {
        MainActivity.mainActivityPublicChannel.send(MainActivity.MainActivityPublicEvent.ShowProPurchaseInfo)
    }
}
