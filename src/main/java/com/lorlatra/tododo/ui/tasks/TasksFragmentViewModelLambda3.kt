/*
 * Returns the ViewModelStore of the owner held in ownerDelegate, reading the Lazy's value only
 * when invoked.
 */
package com.lorlatra.tododo.ui.tasks

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

private class TasksFragmentViewModelLambda3(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Function0<ViewModelStore> by({ ownerDelegate.value.viewModelStore }) {
}
