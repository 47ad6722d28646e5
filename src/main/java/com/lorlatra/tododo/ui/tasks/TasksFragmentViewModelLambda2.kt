/*
 * Calls ownerProducer on each invoke and returns whatever owner it yields at that moment.
 */
package com.lorlatra.tododo.ui.tasks

import androidx.lifecycle.ViewModelStoreOwner

private class TasksFragmentViewModelLambda2(private val ownerProducer: Function0<ViewModelStoreOwner>) :
    Function0<ViewModelStoreOwner> by({ ownerProducer() }) {
}
