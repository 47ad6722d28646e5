/*
 * Gives the export lists screen the app-wide navigation actions by forwarding each call to
 * NavGraphDirections, so navigation from here reaches the same destinations with the same
 * arguments. The private constructor leaves only the companion functions usable.
 */
package com.lorlatra.tododo.ui.settings.exportlists

import androidx.navigation.NavDirections
import com.lorlatra.tododo.NavGraphDirections
import com.lorlatra.tododo.data.entity.Task

class ExportListsFragmentDirections private constructor() {
  companion object {
    fun actionGlobalTasksFragment(): NavDirections =
        NavGraphDirections.actionGlobalTasksFragment()

    fun actionGlobalSettingsFragment(): NavDirections =
        NavGraphDirections.actionGlobalSettingsFragment()

    fun actionGlobalAboutFragment(): NavDirections = NavGraphDirections.actionGlobalAboutFragment()

    /**
     * Only the title and the due-date string, which may be null, must be passed. The task defaults
     * to null and both flags default to false.
     */
    fun actionGlobalAddEditTaskFragment(
      title: String,
      dueDateWithTimeString: String?,
      task: Task? = null,
      listNotSelected: Boolean = false,
      returnToSelectedList: Boolean = false
    ): NavDirections = NavGraphDirections.actionGlobalAddEditTaskFragment(
        title = title,
        dueDateWithTimeString = dueDateWithTimeString,
        task = task,
        listNotSelected = listNotSelected,
        returnToSelectedList = returnToSelectedList
        )

    fun actionGlobalTrashFragment(): NavDirections = NavGraphDirections.actionGlobalTrashFragment()

    fun actionGlobalCalendarFragment(): NavDirections =
        NavGraphDirections.actionGlobalCalendarFragment()
  }
}
