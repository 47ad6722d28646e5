/*
 * Creates the navigation actions for the graph's global destinations. Most of them wrap a single
 * action id in ActionOnlyNavDirections and carry no arguments. The add/edit task action instead
 * returns a private data class, which packs a title, a due date string, an optional task and two
 * flags into a new Bundle each time its arguments are read.
 */
package com.lorlatra.tododo

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.lorlatra.tododo.data.entity.Task
import java.io.Serializable

class NavGraphDirections private constructor() {
  companion object {
    fun actionGlobalTasksFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_tasksFragment)

    fun actionGlobalSettingsFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_settingsFragment)

    fun actionGlobalAboutFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_aboutFragment)

    /**
     * The task defaults to null and both flags default to false, so callers can pass just the
     * title and the due date string.
     */
    fun actionGlobalAddEditTaskFragment(
        title: String,
        dueDateWithTimeString: String?,
        task: Task? = null,
        listNotSelected: Boolean = false,
        returnToSelectedList: Boolean = false
    ): NavDirections = ActionGlobalAddEditTaskFragment(title, dueDateWithTimeString, task, listNotSelected,
        returnToSelectedList)

    fun actionGlobalTrashFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_trashFragment)

    fun actionGlobalCalendarFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_calendarFragment)
  }

  private data class ActionGlobalAddEditTaskFragment(
    public val title: String,
    public val dueDateWithTimeString: String?,
    public val task: Task? = null,
    public val listNotSelected: Boolean = false,
    public val returnToSelectedList: Boolean = false
  ) : NavDirections {
    public override val actionId: Int = R.id.action_global_addEditTaskFragment

    public override val arguments: Bundle
      @SuppressLint("SyntheticAccessor")
      get() {
        val result = Bundle()
        // This runtime check picks how the task is stored. Parcelable is tried first, and if Task
        // implements neither interface, no "task" entry is written.
        if (Parcelable::class.java.isAssignableFrom(Task::class.java)) {
          // A null task is still stored under the key, with a null value.
          result.putParcelable("task", this.task as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Task::class.java)) {
          result.putSerializable("task", this.task as Serializable?)
        }
        result.putString("title", this.title)
        // A null due date string is stored as a null value under its key.
        result.putString("dueDateWithTimeString", this.dueDateWithTimeString)
        result.putBoolean("listNotSelected", this.listNotSelected)
        result.putBoolean("returnToSelectedList", this.returnToSelectedList)
        return result
      }
  }
}
