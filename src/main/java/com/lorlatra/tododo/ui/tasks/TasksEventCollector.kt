/*
 * Turns each TasksEvent from the tasks view model into UI on the fragment. It shows snackbars
 * whose undo action calls back into the view model, toasts, an info dialog and the loading dialog,
 * refreshes the app widget, and navigates to the add/edit task screen after a delay. The collector
 * holds only the fragment and reads its viewModel, binding and loadingDialog at emit time. It must
 * therefore run while the fragment has a view and an activity, because requireView and
 * requireActivity throw otherwise. The navigation events hide the add button first. After 150 ms
 * they check again that the fragment is attached and still at the tasks destination before
 * navigating.
 */
package com.lorlatra.tododo.ui.tasks

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.lorlatra.tododo.R
import com.lorlatra.tododo.util.Constants
import kotlinx.coroutines.flow.FlowCollector

/**
 * Implements FlowCollector so an instance can be passed straight to Flow.collect. Collect calls
 * emit once per event in order, so each event is handled before the next one arrives.
 */
class TasksEventCollector(private val fragment: TasksFragment) :
    FlowCollector<TasksViewModel.TasksEvent> {
    override suspend fun emit(event: TasksViewModel.TasksEvent) {
        when (event) {
            is TasksViewModel.TasksEvent.ShowUndoDeleteTaskMessage -> {
                // The undo action hands the deleted task back to the view model. The elevation of
                // 100 makes the snackbar draw above sibling views with lower elevation.
                Snackbar.make(
                    fragment.requireView(),
                    fragment.getString(R.string.msg_task_deleted_string),
                    Constants.SNACKBAR_DURATION
                )
                    .setAction(fragment.getString(R.string.snackbar_bu_undo_string)) {
                        fragment.viewModel.onUndoDeleteClick(event.task)
                    }.apply { view.elevation = 100f }
                    .show()
            }
            is TasksViewModel.TasksEvent.ShowUndoSwipeTodayMessage -> {
                // Undo passes event.oldTask, the task as captured before the swipe, back to
                // onUndoSwipeDueTodayClick.
                Snackbar.make(
                    fragment.requireView(),
                    fragment.getString(R.string.msg_swipe_today),
                    Constants.SNACKBAR_DURATION
                )
                    .setAction(fragment.getString(R.string.snackbar_bu_undo_string)) {
                        fragment.viewModel.onUndoSwipeDueTodayClick(
                            event.oldTask
                        )
                    }.apply { view.elevation = 100f }.show()
            }
            is TasksViewModel.TasksEvent.ShowUndoRepeatMessage -> {
                // Undo passes the task together with the completedSubtasks captured in the event,
                // so the view model gets the subtask state back along with the task.
                Snackbar.make(
                    fragment.requireView(),
                    fragment.getString(R.string.msg_task_immediate_repeat),
                    Constants.SNACKBAR_DURATION
                )
                    .setAction(fragment.getString(R.string.snackbar_bu_undo_string)) {
                        fragment.viewModel.onUndoImmediateRepeatClick(
                            event.task,
                            event.completedSubtasks
                        )
                    }.apply { view.elevation = 100f }.show()
            }
            is TasksViewModel.TasksEvent.NavigateToAddTaskScreen -> {
                // The add button is hidden right away, and navigation runs 150 ms later on the
                // main looper. The title string is read now, while the fragment is still attached.
                fragment.binding.fabAddTask.hide()
                val title = fragment.getString(R.string.title_new_task_string)
                Handler(Looper.getMainLooper()).postDelayed({
                    // A negative list id marks the list as local. Only id -1 pre-fills the date,
                    // with the second element of dateTodayFirstWithTimeSecondNoTime as a string.
                    // For example, id -3 gives isListLocal true and a null date, and id 5 gives
                    // false and null.
                    val isListLocal: Boolean = fragment.viewModel.currentListId < 0
                    var date: String? = null
                    if (fragment.viewModel.currentListId == -1) date =
                        fragment.viewModel.dateTodayFirstWithTimeSecondNoTime.second.toString()
                    val action =
                        TasksFragmentDirections.actionTasksFragmentToAddEditTaskFragment(
                            title,
                            date,
                            null,
                            isListLocal
                        )
                    // The delayed block may run after the fragment is detached or has already left
                    // the tasks screen. It therefore navigates only when the fragment is still
                    // added and the current destination is tasksFragment. This check stops a
                    // double tap from navigating twice, and it stops the action from being started
                    // at a destination that doesn't own it.
                    if (fragment.activity != null && fragment.isAdded) {
                        val currentDestination = fragment.findNavController().currentDestination
                        if (currentDestination != null && currentDestination.id == R.id.tasksFragment) fragment.findNavController()
                            .navigate(action)
                    }
                }, 150)
            }
            is TasksViewModel.TasksEvent.NavigateToEditTaskScreen -> {
                fragment.binding.fabAddTask.hide()
                val title2 = fragment.getString(R.string.title_edit_task_string)
                // Uses the same deferred, guarded navigation as adding a task. The edit screen
                // also receives the task itself and its dueDateWithTime as a string, or null when
                // the task has no due date.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (fragment.activity != null && fragment.isAdded) {
                        val currentDestination = fragment.findNavController().currentDestination
                        if (currentDestination != null && currentDestination.id == R.id.tasksFragment) {
                            val action =
                                TasksFragmentDirections.actionTasksFragmentToAddEditTaskFragment(
                                    title2,
                                    event.task.dueDateWithTime?.toString(),
                                    event.task
                                )
                            fragment.findNavController().navigate(action)
                        }
                    }
                }, 150)
            }
            is TasksViewModel.TasksEvent.ShowTaskSavedConfirmationMessage -> {
                // Result 1 shows the "added" toast and 2 shows the "updated" toast. Any other
                // value shows no toast, but the widget is refreshed in every case.
                when (event.result) {
                    1 -> {
                        Toast.makeText(
                            fragment.requireActivity(),
                            fragment.getString(R.string.msg_task_added_string),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    2 -> {
                        Toast.makeText(
                            fragment.requireActivity(),
                            fragment.getString(R.string.msg_task_updated_string),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                fragment.updateAppWidget()
            }
            is TasksViewModel.TasksEvent.UpdateAppWidget -> {
                fragment.updateAppWidget()
            }
            is TasksViewModel.TasksEvent.ShowTasksPastedMsg -> {
                val amount = event.amount
                // An amount above 1 picks the plural message, so 3 gives "3 " followed by the
                // plural text. An amount of 1 or less gets the singular message.
                val msg: String = if (amount > 1)
                    fragment.getString(R.string.msg_tasks_pasted)
                else
                    fragment.getString(R.string.msg_task_pasted)
                Toast.makeText(
                    fragment.requireActivity(),
                    "$amount $msg",
                    Toast.LENGTH_SHORT
                ).show()
            }
            is TasksViewModel.TasksEvent.ShowNoCopiedTasksMsg -> {
                Toast.makeText(
                    fragment.requireActivity(),
                    fragment.getString(R.string.msg_no_copied_tasks),
                    Toast.LENGTH_SHORT
                ).show()
            }
            is TasksViewModel.TasksEvent.ShowNotEnoughSpaceForAttachmentMsg -> {
                // Builds an info dialog with an OK button. The button's null listener means that
                // pressing it only dismisses the dialog.
                with (AlertDialog.Builder(fragment.requireActivity())) {
                    setTitle(fragment.getString(R.string.msg_info_title))
                    setMessage(fragment.getString(R.string.msg_not_enough_space_for_attached_file))
                    setPositiveButton("OK", null)
                    show()
                }
            }
            is TasksViewModel.TasksEvent.HideLoadingDialog -> {
                // Dismisses the same loadingDialog instance that ShowLoadingDialog showed.
                fragment.loadingDialog.dismiss()
            }
            is TasksViewModel.TasksEvent.ShowLoadingDialog -> {
                // Shows the dialog through the child fragment manager under the tag
                // "loadingDialog", so it is tied to this fragment.
                fragment.loadingDialog.show(fragment.childFragmentManager, "loadingDialog")
            }
        }
    }
}
