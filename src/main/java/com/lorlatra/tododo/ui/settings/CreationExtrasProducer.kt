/*
 * Supplies CreationExtras for view model creation. A given producer's result is used first;
 * otherwise the default extras of the lazily resolved owner are used.
 */
package com.lorlatra.tododo.ui.settings

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProducer(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override operator fun invoke(): CreationExtras {
        // A null producer, or one that returns null, falls back to the owner, and the owner is
        // resolved only in that case.
        return this.extrasProducer?.invoke() ?: run {
            val owner = this.ownerDelegate.value
            // Owners without default factory support get CreationExtras.Empty.
            val extras = if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
            extras
        }
    }
}
