/*
 * Returns the view model store of a lazily resolved owner. The owner is resolved on the first call
 * and reused after that, while viewModelStore is read again on every call.
 */
package com.lorlatra.tododo.ui.addedittask

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProducer(private val ownerDelegate:Lazy<ViewModelStoreOwner>):Function0<ViewModelStore>{
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
