/*
 * Picks the ViewModelProvider.Factory used to create a view model. When invoked, it reads the
 * owner from ownerDelegate and takes that owner's default factory if the owner implements
 * HasDefaultViewModelProviderFactory. The owner is read before the fragment fallback is
 * considered, so the Lazy is resolved even when the fragment's factory ends up being used.
 */
package com.lorlatra.tododo.ui.tasks

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

private class TasksFragmentViewModelLambda5(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> by ({
    val owner: ViewModelStoreOwner = ownerDelegate.value
    var defaultProviderFactory: ViewModelProvider.Factory? = null
    val hasDefaultFactory: HasDefaultViewModelProviderFactory? =
        owner as? HasDefaultViewModelProviderFactory
    if (hasDefaultFactory != null) {
        defaultProviderFactory = hasDefaultFactory.defaultViewModelProviderFactory
    }

    // Fall back to the fragment's own factory when the owner provides none
    defaultProviderFactory ?: fragment.defaultViewModelProviderFactory
}) {

}
