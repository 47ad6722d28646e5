/*
 * Gives the color theme screen named factories for the app's global navigation actions. Each one
 * forwards directly to `NavGraphDirections` with the same arguments. The private constructor
 * allows use only through the companion functions.
 */
package com.lorlatra.tododo.ui.settings

import androidx.navigation.NavDirections
import com.lorlatra.tododo.NavGraphDirections
import com.lorlatra.tododo.data.entity.Task

class ColorThemeFragmentDirections private constructor() {
    companion object {
        fun actionGlobalTasksFragment(): NavDirections = NavGraphDirections.actionGlobalTasksFragment()

        fun actionGlobalSettingsFragment(): NavDirections = NavGraphDirections.actionGlobalSettingsFragment()

        fun actionGlobalAboutFragment(): NavDirections = NavGraphDirections.actionGlobalAboutFragment()

        /**
         * The defaults are no task, a due date of 0L and `listNotSelected` set to false, all
         * passed through unchanged.
         */
        fun actionGlobalAddEditTaskFragment(title: String, task: Task? = null, dueDate: Long = 0L, listNotSelected: Boolean = false): NavDirections =
                NavGraphDirections.actionGlobalAddEditTaskFragment(title, task, dueDate, listNotSelected)

        fun actionGlobalTrashFragment(): NavDirections = NavGraphDirections.actionGlobalTrashFragment()

        fun actionGlobalCalendarFragment(): NavDirections = NavGraphDirections.actionGlobalCalendarFragment()
    }
}
