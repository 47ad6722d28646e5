/*
 * Reacts to each emitted current list id. It shows the quick-add bar only for positive ids when
 * quick add is enabled. It sets the toolbar name and add-button state for the built-in negative
 * ids and for id 0, then rebuilds the options menu. Nothing happens when the fragment has no
 * activity or is not added.
 */
package com.lorlatra.tododo.ui.tasks

import android.view.View
import com.lorlatra.tododo.R
import kotlinx.coroutines.flow.FlowCollector

class TasksQuickAddCollector(private val fragment: TasksFragment) :
    FlowCollector<Int> {
    override suspend fun emit(listId: Int) {
        if (fragment.activity != null && fragment.isAdded) {
            with(fragment.binding.lyQuickAdd) {
                // For example, listId 4 with quick add enabled gives VISIBLE. Ids -1 or 0 always
                // give GONE.
                visibility = if (fragment.viewModel.isQuickAddTasksEnabled() && listId > 0)
                    View.VISIBLE
                else
                    View.GONE
            }
            // Ids -1 through -6 are the built-in views, each with a fixed name that cannot be
            // edited and with adding enabled. Id 0 shows the app name as editable but disables
            // adding. Positive ids match no branch, so the toolbar is left unchanged here.
            when (listId) {
                -1 -> {
                    // MY DAY
                    fragment.showListnameInToolbarAndHandleFab(fragment.getString(R.string.draw_my_day_string), false, true)
                }
                -2 -> {
                    // MY WEEK
                    fragment.showListnameInToolbarAndHandleFab(
                        listname = fragment.getString(R.string.draw_my_week_string),
                        isEditable = false,
                        isAddEnabled = true
                    )
                }
                -3 -> {
                    // IMPORTANT
                    fragment.showListnameInToolbarAndHandleFab(
                        listname = fragment.getString(R.string.draw_important_string),
                        isEditable = false,
                        isAddEnabled = true
                    )
                }
                -4 -> {
                    // OVERDUE
                    fragment.showListnameInToolbarAndHandleFab(
                        listname = fragment.getString(R.string.draw_overdue_string),
                        isEditable = false,
                        isAddEnabled = true
                    )
                }
                -5 -> {
                    // UPCOMING
                    fragment.showListnameInToolbarAndHandleFab(
                        listname = fragment.getString(R.string.draw_upcoming_string),
                        isEditable = false,
                        isAddEnabled = true
                    )
                }
                -6 -> {
                    // ALL TASKS
                    fragment.showListnameInToolbarAndHandleFab(
                        listname = fragment.getString(R.string.filter_all_tasks),
                        isEditable = false,
                        isAddEnabled = true
                    )
                }
                0 -> {
                    fragment.showListnameInToolbarAndHandleFab(
                        listname = fragment.getString(R.string.app_name),
                        isEditable = true,
                        isAddEnabled = false
                    )
                }
            }
            // The options menu is invalidated so that it is rebuilt for the new list. This happens
            // for every id, including positive ones.
            fragment.requireActivity().invalidateOptionsMenu()
        }
    }
}
