/*
 * Exposes the navigation graph's global actions to the copy-tasks screen. Each function just
 * returns the matching NavGraphDirections action.
 */
package com.lorlatra.tododo.ui.copytasks

import androidx.navigation.NavDirections
import com.lorlatra.tododo.NavGraphDirections
import com.lorlatra.tododo.data.entity.Task

/**
 * The private constructor means the class is used only through its companion functions.
 */
class CopyTasksFragmentDirections private constructor() {
  companion object {
    fun actionGlobalTasksFragment(): NavDirections =
        NavGraphDirections.actionGlobalTasksFragment()

    fun actionGlobalSettingsFragment(): NavDirections =
        NavGraphDirections.actionGlobalSettingsFragment()

    fun actionGlobalAboutFragment(): NavDirections = NavGraphDirections.actionGlobalAboutFragment()

    /**
     * Only title and dueDateWithTimeString must be given, and dueDateWithTimeString may be null.
     * task defaults to null and both flags to false. All five values are forwarded in the same
     * order.
     */
    fun actionGlobalAddEditTaskFragment(
      title: String,
      dueDateWithTimeString: String?,
      task: Task? = null,
      listNotSelected: Boolean = false,
      returnToSelectedList: Boolean = false
    ): NavDirections = NavGraphDirections.actionGlobalAddEditTaskFragment(
        title,
        dueDateWithTimeString,
        task,
        listNotSelected,
        returnToSelectedList
    )

    fun actionGlobalTrashFragment(): NavDirections =
        NavGraphDirections.actionGlobalTrashFragment()

    fun actionGlobalCalendarFragment(): NavDirections =
        NavGraphDirections.actionGlobalCalendarFragment()
  }
}
