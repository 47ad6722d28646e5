/*
 * Gives the donate screen typed navigation actions to the app's global destinations, each
 * forwarding to the matching NavGraphDirections factory with its arguments unchanged.
 */
package com.lorlatra.tododo.ui.donate

import androidx.navigation.NavDirections
import com.lorlatra.tododo.NavGraphDirections
import com.lorlatra.tododo.data.entity.Task

/**
 * The private constructor leaves the companion factories as the only way to use this class; it is
 * never instantiated.
 */
class DonateFragmentDirections private constructor() {
  companion object {
    fun actionGlobalTasksFragment(): NavDirections =
        NavGraphDirections.actionGlobalTasksFragment()

    fun actionGlobalSettingsFragment(): NavDirections =
        NavGraphDirections.actionGlobalSettingsFragment()

    fun actionGlobalAboutFragment(): NavDirections =
        NavGraphDirections.actionGlobalAboutFragment()

    /**
     * Only title and dueDateWithTimeString must be given, the latter possibly null; task defaults
     * to null and both flags to false.
     */
    fun actionGlobalAddEditTaskFragment(
      title: String,
      dueDateWithTimeString: String?,
      task: Task? = null,
      listNotSelected: Boolean = false,
      returnToSelectedList: Boolean = false
    ): NavDirections =
        NavGraphDirections.actionGlobalAddEditTaskFragment(title, dueDateWithTimeString, task,
            listNotSelected, returnToSelectedList)

    fun actionGlobalTrashFragment(): NavDirections =
        NavGraphDirections.actionGlobalTrashFragment()

    fun actionGlobalCalendarFragment(): NavDirections =
        NavGraphDirections.actionGlobalCalendarFragment()
  }
}
