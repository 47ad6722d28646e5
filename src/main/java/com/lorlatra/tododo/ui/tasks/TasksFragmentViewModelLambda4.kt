/*
 * Produces the CreationExtras for building a view model from an optional producer and a lazily
 * held owner. The owner is resolved only when the producer is absent or returns null, and an owner
 * without a default factory then yields empty extras.
 */
package com.lorlatra.tododo.ui.tasks

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy
import androidx.lifecycle.ViewModelStoreOwner

private class TasksFragmentViewModelLambda4(private val extrasProducer: Function0<CreationExtras?>?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Function0<CreationExtras> by({
        // Produced extras win; otherwise the owner's defaults, or empty extras
        extrasProducer?.invoke() ?: run {
            val factory = ownerDelegate.value as? HasDefaultViewModelProviderFactory
            if (factory != null) factory.defaultViewModelCreationExtras else CreationExtras.Empty
        }
    }) {
}
