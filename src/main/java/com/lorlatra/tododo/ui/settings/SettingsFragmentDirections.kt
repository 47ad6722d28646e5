/*
 * Supplies the navigation targets for the settings screen. The two actions that belong only to
 * this screen wrap a resource id in ActionOnlyNavDirections with no arguments. The global actions
 * delegate to NavGraphDirections, so this screen reaches the same destinations through the same
 * ids as the rest of the graph. The private constructor means only the companion functions can be
 * used.
 */
package com.lorlatra.tododo.ui.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.lorlatra.tododo.NavGraphDirections
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.Task

class SettingsFragmentDirections private constructor() {
  companion object {
    fun actionSettingsFragmentToColorThemeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_colorThemeFragment)

    fun actionSettingsFragmentToExportListsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_exportListsFragment)

    fun actionGlobalTasksFragment(): NavDirections = NavGraphDirections.actionGlobalTasksFragment()

    fun actionGlobalSettingsFragment(): NavDirections =
        NavGraphDirections.actionGlobalSettingsFragment()

    fun actionGlobalAboutFragment(): NavDirections = NavGraphDirections.actionGlobalAboutFragment()

    /**
     * Passes all five arguments unchanged to NavGraphDirections. Task defaults to null and both
     * flags default to false, so a caller that gives only the title and due date string gets those
     * values.
     */
    fun actionGlobalAddEditTaskFragment(
      title: String,
      dueDateWithTimeString: String?,
      task: Task? = null,
      listNotSelected: Boolean = false,
      returnToSelectedList: Boolean = false
    ): NavDirections = NavGraphDirections.actionGlobalAddEditTaskFragment(title,
        dueDateWithTimeString, task, listNotSelected, returnToSelectedList)

    fun actionGlobalTrashFragment(): NavDirections = NavGraphDirections.actionGlobalTrashFragment()

    fun actionGlobalCalendarFragment(): NavDirections =
        NavGraphDirections.actionGlobalCalendarFragment()
  }
}
