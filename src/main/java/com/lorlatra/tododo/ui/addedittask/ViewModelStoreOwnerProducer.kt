/*
 * Wraps another owner producer and runs it again on every call, returning whatever owner it gives,
 * so nothing is cached here.
 */
package com.lorlatra.tododo.ui.addedittask

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProducer(private val ownerProducer: Function0<ViewModelStoreOwner>):Function0<ViewModelStoreOwner>{
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
