/*
 * Chooses ViewModel creation extras on demand: the given producer if there is one, otherwise the
 * owner's default extras, otherwise CreationExtras.Empty. Reading ownerDelegate.value initialises
 * the lazy owner.
 */
package com.lorlatra.tododo.ui.addedittask

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelCreationExtrasLambda (
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
): () -> CreationExtras {
    public override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
