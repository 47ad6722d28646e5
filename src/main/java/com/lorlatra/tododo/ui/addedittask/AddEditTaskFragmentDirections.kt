/*
 * Builds the navigation actions that can be taken from the add/edit task screen. The global
 * actions pass straight through to NavGraphDirections with their arguments unchanged. Only the
 * action to the notes editor is built here, as a private NavDirections that carries the notes
 * text. The private constructor means callers use only the companion functions.
 */
package com.lorlatra.tododo.ui.addedittask

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lorlatra.tododo.NavGraphDirections
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.Task

class AddEditTaskFragmentDirections private constructor() {
    private data class ActionAddEditTaskFragmentToEditNotesFragment(val notes: String) :
        NavDirections {
        /**
         * The arguments getter reads notes each time it is called, and being a data class makes
         * two actions with equal notes compare equal.
         */
        override val actionId: Int = R.id.action_addEditTaskFragment_to_editNotesFragment

        /**
         * A fresh Bundle is built on every read. The "notes" key must match the argument name
         * declared on the notes destination.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("notes", this.notes)
                return result
            }
    }

    companion object {
        fun actionGlobalTasksFragment(): NavDirections =
            NavGraphDirections.actionGlobalTasksFragment()

        fun actionGlobalSettingsFragment(): NavDirections =
            NavGraphDirections.actionGlobalSettingsFragment()

        fun actionGlobalAboutFragment(): NavDirections =
            NavGraphDirections.actionGlobalAboutFragment()

        /**
         * The defaults match AddEditTaskFragmentArgs, so callers must pass only title and
         * dueDateWithTimeString, which may be null.
         */
        fun actionGlobalAddEditTaskFragment(
            title: String,
            dueDateWithTimeString: String?,
            task: Task?=null,
            listNotSelected: Boolean=false,
            returnToSelectedList: Boolean=false
        ): NavDirections =
            NavGraphDirections.actionGlobalAddEditTaskFragment(title, dueDateWithTimeString, task, listNotSelected, returnToSelectedList)

        fun actionGlobalTrashFragment(): NavDirections =
            NavGraphDirections.actionGlobalTrashFragment()

        /**
         * Exposed as NavDirections, so callers rely only on actionId and arguments and never on
         * the private type.
         */
        fun actionAddEditTaskFragmentToEditNotesFragment(notes: String): NavDirections =
            ActionAddEditTaskFragmentToEditNotesFragment(notes)

        fun actionGlobalCalendarFragment(): NavDirections =
            NavGraphDirections.actionGlobalCalendarFragment()
    }
}
