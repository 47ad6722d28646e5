/*
 * Adapts a ViewModelStoreOwner lambda to Function0 and runs the lambda again on each call, without
 * caching the owner.
 */
package com.lorlatra.tododo.ui.settings

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStoreOwner> {
    override operator fun invoke(): ViewModelStoreOwner = this.ownerProducer()
}
