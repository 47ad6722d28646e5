/*
 * Gives the notes editor the app-wide navigation actions by forwarding each call to
 * NavGraphDirections unchanged.
 */
package com.lorlatra.tododo.ui.addedittask.notes

import androidx.navigation.NavDirections
import com.lorlatra.tododo.NavGraphDirections
import com.lorlatra.tododo.data.entity.Task

/**
 * With a private constructor, only the companion functions can be used.
 */
class EditNotesFragmentDirections private constructor() {
    companion object {
        fun actionGlobalTasksFragment(): NavDirections = NavGraphDirections.actionGlobalTasksFragment()

        fun actionGlobalSettingsFragment(): NavDirections = NavGraphDirections.actionGlobalSettingsFragment()

        fun actionGlobalAboutFragment(): NavDirections = NavGraphDirections.actionGlobalAboutFragment()

        /**
         * Only title and the due-date string must be given. task defaults to null and both flags
         * default to false, and all five are passed on in the same order.
         */
        fun actionGlobalAddEditTaskFragment(
            title: String,
            dueDateWithTimeString: String?,
            task: Task? = null,
            listNotSelected: Boolean = false,
            returnToSelectedList: Boolean = false,
        ): NavDirections = NavGraphDirections.actionGlobalAddEditTaskFragment(title,dueDateWithTimeString,task,listNotSelected,returnToSelectedList)

        fun actionGlobalTrashFragment(): NavDirections = NavGraphDirections.actionGlobalTrashFragment()

        fun actionGlobalCalendarFragment(): NavDirections = NavGraphDirections.actionGlobalCalendarFragment()
    }
}
