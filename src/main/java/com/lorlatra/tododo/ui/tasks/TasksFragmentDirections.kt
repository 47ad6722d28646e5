/*
 * Builds the NavDirections that take the tasks screen to its add/edit and copy-tasks destinations,
 * and passes global actions through to NavGraphDirections. Callers can only use the companion
 * factories, because the constructor and both direction classes are private. Each factory stores
 * its arguments in a data class. That class's actionId names the navigation action, and its
 * arguments getter packs the fields into a Bundle under literal string keys.
 */
package com.lorlatra.tododo.ui.tasks

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.lorlatra.tododo.NavGraphDirections
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.model.TaskWithSubtasks

import java.io.Serializable

class TasksFragmentDirections private constructor() {
  /**
   * title is required and dueDateWithTimeString may be null; the other three default to a null
   * task and two false flags.
   */
  private data class ActionTasksFragmentToAddEditTaskFragment(
    public val title: String,
    public val dueDateWithTimeString: String?,
    public val task: Task? = null,
    public val listNotSelected: Boolean = false,
    public val returnToSelectedList: Boolean = false
  ) : NavDirections {
    public override val actionId: Int = R.id.action_tasksFragment_to_addEditTaskFragment

    /**
     * Computed on every read, so each access returns a new Bundle holding the current field
     * values.
     */
    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // Task's type is tested at run time: a Parcelable Task goes through putParcelable,
        // otherwise a Serializable one through putSerializable. If Task is neither, no "task" key
        // is written, while a null task is still stored under the key in either branch.
        if (Parcelable::class.java.isAssignableFrom(Task::class.java)) {
          result.putParcelable("task", this.task as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Task::class.java)) {
          result.putSerializable("task", this.task as Serializable?)
        }
        result.putString("title", this.title)
        // A null dueDateWithTimeString is stored as a null entry, not left out.
        result.putString("dueDateWithTimeString", this.dueDateWithTimeString)
        result.putBoolean("listNotSelected", this.listNotSelected)
        result.putBoolean("returnToSelectedList", this.returnToSelectedList)
        return result
      }
  }

  private data class ActionTasksFragmentToCopyTasksFragment(
    public val taskList: Array<TaskWithSubtasks>,
    public val allTodoLists: Array<ToDoList>,
    public val currentListId: Int,
    public val sortOrder: Int,
    public val isDaysUntilDueEnabled: Boolean = false
  ) : NavDirections {
    public override val actionId: Int = R.id.action_tasksFragment_to_copyTasksFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        result.putParcelableArray("taskList", this.taskList)
        result.putParcelableArray("allTodoLists", this.allTodoLists)
        result.putInt("currentListId", this.currentListId)
        result.putBoolean("isDaysUntilDueEnabled", this.isDaysUntilDueEnabled)
        result.putInt("sortOrder", this.sortOrder)
        return result
      }
  }

  public companion object {
    public fun actionTasksFragmentToAddEditTaskFragment(
      title: String,
      dueDateWithTimeString: String?,
      task: Task? = null,
      listNotSelected: Boolean = false,
      returnToSelectedList: Boolean = false
    ): NavDirections = ActionTasksFragmentToAddEditTaskFragment(title, dueDateWithTimeString,
        task, listNotSelected, returnToSelectedList)

    public fun actionTasksFragmentToCopyTasksFragment(
      taskList: Array<TaskWithSubtasks>,
      allTodoLists: Array<ToDoList>,
      currentListId: Int,
      sortOrder: Int,
      isDaysUntilDueEnabled: Boolean = false
    ): NavDirections = ActionTasksFragmentToCopyTasksFragment(taskList, allTodoLists, currentListId,
        sortOrder, isDaysUntilDueEnabled)

    /**
     * Global actions are forwarded to NavGraphDirections unchanged.
     */
    public fun actionGlobalTasksFragment(): NavDirections =
        NavGraphDirections.actionGlobalTasksFragment()

    public fun actionGlobalSettingsFragment(): NavDirections =
        NavGraphDirections.actionGlobalSettingsFragment()

    public fun actionGlobalAboutFragment(): NavDirections =
        NavGraphDirections.actionGlobalAboutFragment()

    /**
     * Takes the same parameters and defaults as the tasks-screen add/edit factory, but is routed
     * through the global action instead.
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
