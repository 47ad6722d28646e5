/*
 * Exposes the navigation actions available from the color theme screen. Each one delegates to the
 * matching global action in NavGraphDirections, so callers get ready NavDirections objects. The
 * private constructor leaves the companion functions as the only entry points.
 */
package com.lorlatra.tododo.ui.settings.colortheme

import androidx.navigation.NavDirections
import com.lorlatra.tododo.NavGraphDirections
import com.lorlatra.tododo.data.entity.Task

class ColorThemeFragmentDirections private constructor() {
  companion object {
    fun actionGlobalTasksFragment(): NavDirections =
        NavGraphDirections.actionGlobalTasksFragment()

    fun actionGlobalSettingsFragment(): NavDirections =
        NavGraphDirections.actionGlobalSettingsFragment()

    fun actionGlobalAboutFragment(): NavDirections =
        NavGraphDirections.actionGlobalAboutFragment()

    /**
     * Only title and dueDateWithTimeString are required. The other three arguments default to null
     * or false and are passed through in the same order.
     */
    fun actionGlobalAddEditTaskFragment(
      title: String,
      dueDateWithTimeString: String?,
      task: Task? = null,
      listNotSelected: Boolean = false,
      returnToSelectedList: Boolean = false
    ): NavDirections = NavGraphDirections.actionGlobalAddEditTaskFragment(title,
        dueDateWithTimeString, task, listNotSelected, returnToSelectedList)

    fun actionGlobalTrashFragment(): NavDirections =
        NavGraphDirections.actionGlobalTrashFragment()

    fun actionGlobalCalendarFragment(): NavDirections =
        NavGraphDirections.actionGlobalCalendarFragment()
  }
}
