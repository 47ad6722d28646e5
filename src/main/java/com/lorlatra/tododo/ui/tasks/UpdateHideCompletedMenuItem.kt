/*
 * Syncs the hide-completed menu item's checked state and icon with the current setting. The view
 * model's value takes priority, then the value stored for the list, and the default is false. The
 * icon is swapped only while the fragment is attached with a context and its activity is not
 * finishing, because loading the drawable needs a live context.
 */
package com.lorlatra.tododo.ui.tasks

import android.view.Menu
import androidx.core.content.ContextCompat
import com.lorlatra.tododo.R

suspend fun updateHideCompletedMenuItem(fragment: TasksFragment, menu: Menu) {
    // In this Elvis chain, a null from the view model falls back to getHideCompletedFromList, and
    // a null there as well means completed tasks are shown.
    val hideCompleted = fragment.viewModel.hideCompletedForOptionsMenu ?: fragment.getHideCompletedFromList() ?: false
    if (hideCompleted) {
        // The safe call skips the update when the menu has no such item.
        menu.findItem(R.id.action_hide_completed_tasks)?.setChecked(true)
        if (fragment.activity != null && fragment.isAdded && fragment.context != null && fragment.activity?.isFinishing != true) {
            menu.findItem(R.id.action_hide_completed_tasks)?.setIcon(
                ContextCompat.getDrawable(
                    fragment.requireContext(),
                    R.drawable.ic_hide_completed
                )
            )
        }
    } else {
        menu.findItem(R.id.action_hide_completed_tasks)?.setChecked(false)
        if (fragment.activity != null && fragment.isAdded && fragment.context != null && fragment.activity?.isFinishing != true) {
            menu.findItem(R.id.action_hide_completed_tasks)?.setIcon(
                ContextCompat.getDrawable(
                    fragment.requireContext(),
                    R.drawable.ic_show_completed
                )
            )
        }
    }
}
