/*
 * Builds the navigation actions the calendar screen can take, each as a NavDirections that pairs
 * an action id with a Bundle of arguments. One action, to the add/edit task screen, is defined
 * here and assembles its Bundle from its own fields. Every other companion function forwards
 * unchanged to NavGraphDirections and adds no arguments of its own.
 */
package com.lorlatra.tododo.ui.calendar

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lorlatra.tododo.NavGraphDirections
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.Task
import java.io.Serializable

/**
 * The private constructor leaves the companion functions as the only way to get directions.
 */
class CalendarFragmentDirections private constructor() {
    /**
     * Being a data class, two instances with equal arguments compare equal.
     */
    private data class ActionCalendarFragmentToAddEditTaskFragment(
        val title: String,
        val dueDateWithTimeString: String?,
        val task: Task? = null,
        val listNotSelected: Boolean = false,
        val returnToSelectedList: Boolean = false
    ) : NavDirections {
        /**
         * This id is the action defined for the calendar-to-add/edit route, not the graph-wide one
         * used by actionGlobalAddEditTaskFragment.
         */
        override val actionId: Int = R.id.action_calendarFragment_to_addEditTaskFragment

        override val arguments: Bundle
            @SuppressLint("RestrictedApi")
            get() {
                val result = Bundle()
                // The check is on the Task class, not the instance, so a null task is still
                // written under "task" as null; if Task is neither Parcelable nor Serializable,
                // the key is left out entirely.
                if (Parcelable::class.java.isAssignableFrom(Task::class.java)) {
                    result.putParcelable("task", this.task as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Task::class.java)) {
                    result.putSerializable("task", this.task as Serializable?)
                }
                result.putString("title", this.title)
                // A null due date is stored as a null String value, so the key is present either
                // way.
                result.putString("dueDateWithTimeString", this.dueDateWithTimeString)
                result.putBoolean("listNotSelected", this.listNotSelected)
                result.putBoolean("returnToSelectedList", this.returnToSelectedList)
                return result
            }
    }

    companion object {
        /**
         * The defaults match the data class, so callers give only a title and due date to open the
         * screen with no task.
         */
        public fun actionCalendarFragmentToAddEditTaskFragment(
            title: String,
            dueDateWithTimeString: String?,
            task: Task? = null,
            listNotSelected: Boolean = false,
            returnToSelectedList: Boolean = false
        ): NavDirections = ActionCalendarFragmentToAddEditTaskFragment(title,
                dueDateWithTimeString, task, listNotSelected, returnToSelectedList)

        public fun actionGlobalTasksFragment(): NavDirections =
                NavGraphDirections.actionGlobalTasksFragment()

        public fun actionGlobalSettingsFragment(): NavDirections =
                NavGraphDirections.actionGlobalSettingsFragment()

        public fun actionGlobalAboutFragment(): NavDirections =
                NavGraphDirections.actionGlobalAboutFragment()

        /**
         * Takes the same arguments as the local action, but the call and its defaults go through
         * NavGraphDirections.
         */
        public fun actionGlobalAddEditTaskFragment(
            title: String,
            dueDateWithTimeString: String?,
            task: Task? = null,
            listNotSelected: Boolean = false,
            returnToSelectedList: Boolean = false
        ): NavDirections = NavGraphDirections.actionGlobalAddEditTaskFragment(title,
                dueDateWithTimeString, task, listNotSelected, returnToSelectedList)

        public fun actionGlobalTrashFragment(): NavDirections =
                NavGraphDirections.actionGlobalTrashFragment()

        public fun actionGlobalCalendarFragment(): NavDirections =
                NavGraphDirections.actionGlobalCalendarFragment()
    }
}
