/*
 * Builds NavDirections for navigation that starts from the about screen. The private constructor
 * leaves only the companion functions. The donate action wraps a fixed action id with no
 * arguments, and each global action forwards to NavGraphDirections.
 */
package com.lorlatra.tododo.ui.about

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.lorlatra.tododo.NavGraphDirections
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.Task

class AboutFragmentDirections private constructor() {
  public companion object {
    public fun actionAboutFragmentToDonateFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_aboutFragment_to_donateFragment)

    public fun actionGlobalTasksFragment(): NavDirections =
        NavGraphDirections.actionGlobalTasksFragment()

    public fun actionGlobalSettingsFragment(): NavDirections =
        NavGraphDirections.actionGlobalSettingsFragment()

    public fun actionGlobalAboutFragment(): NavDirections =
        NavGraphDirections.actionGlobalAboutFragment()

    /**
     * Only title and dueDateWithTimeString have no defaults, so callers must pass the due date
     * even when it is null. task defaults to null and both flags default to false.
     */
    public fun actionGlobalAddEditTaskFragment(
      title: String,
      dueDateWithTimeString: String?,
      task: Task? = null,
      listNotSelected: Boolean = false,
      returnToSelectedList: Boolean = false,
    ): NavDirections = NavGraphDirections.actionGlobalAddEditTaskFragment(title,
        dueDateWithTimeString, task, listNotSelected, returnToSelectedList)

    public fun actionGlobalTrashFragment(): NavDirections =
        NavGraphDirections.actionGlobalTrashFragment()

    public fun actionGlobalCalendarFragment(): NavDirections =
        NavGraphDirections.actionGlobalCalendarFragment()
  }
}
