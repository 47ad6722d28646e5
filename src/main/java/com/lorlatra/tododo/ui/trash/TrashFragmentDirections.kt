/*
 * Gives the trash screen its navigation actions by forwarding each call to the matching global
 * action in NavGraphDirections. The class cannot be instantiated, so it is used only through its
 * companion functions.
 */
package com.lorlatra.tododo.ui.trash

import androidx.navigation.NavDirections
import com.lorlatra.tododo.NavGraphDirections
import com.lorlatra.tododo.data.entity.Task

class TrashFragmentDirections private constructor() {
    companion object {
        fun actionGlobalTasksFragment(): NavDirections = NavGraphDirections.actionGlobalTasksFragment()
        
        fun actionGlobalSettingsFragment(): NavDirections = NavGraphDirections.actionGlobalSettingsFragment()
        
        fun actionGlobalAboutFragment(): NavDirections = NavGraphDirections.actionGlobalAboutFragment()
        
        /**
         * Passes its arguments through unchanged and in order. task defaults to null and both
         * flags default to false when omitted.
         */
        fun actionGlobalAddEditTaskFragment(
            title: String,
            dueDateWithTimeString: String?,
            task: Task? = null,
            listNotSelected: Boolean = false,
            returnToSelectedList: Boolean = false
        ): NavDirections = NavGraphDirections.actionGlobalAddEditTaskFragment(
          title,dueDateWithTimeString,task,listNotSelected,returnToSelectedList)
        
        fun actionGlobalTrashFragment(): NavDirections = NavGraphDirections.actionGlobalTrashFragment()
        
        fun actionGlobalCalendarFragment(): NavDirections = NavGraphDirections.actionGlobalCalendarFragment()
    }
}
