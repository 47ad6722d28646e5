/*
 * Backs the copy-tasks screen. It rebuilds the flat task list and the list settings from the
 * saved-state arguments and tracks which rows are selected. On request, it writes copies of the
 * selected tasks and their subtasks into the repositories' copy tables. Progress and result events
 * reach the screen through a channel exposed as a flow.
 */
package com.lorlatra.tododo.ui.copytasks

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.entity.CopiedSubtask
import com.lorlatra.tododo.data.entity.toCopiedTask
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.model.TaskWithSubtasks
import com.lorlatra.tododo.data.model.generateCompleteFlatList
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CopyTasksViewModel(
    application: Application,
    private val state: SavedStateHandle,
) : AndroidViewModel(application) {

    /**
     * Entries in selectedTasksPositions are used as indexes into this list, so a missing argument
     * leaves it empty and any stored position out of range.
     */
    val flatList = state.get<Array<TaskWithSubtasks>>("taskList")?.toList()
        ?.generateCompleteFlatList(true) ?: emptyList()

    val allTodoLists = state.get<Array<ToDoList>>("allTodoLists")?.toList() ?: emptyList()
    val currentTodoListId = state.get<Int>("currentListId") ?: 0
    val isDaysUntilDueEnabled = state.get<Boolean>("isDaysUntilDueEnabled") ?: false
    val sortOrder = state.get<Int>("sortOrder") ?: 0

    // Task repository
    private val taskRepository = TaskRepository(application)
    private val subtaskRepository = SubtaskRepository(application)

    // Copy tasks to other list
    var selectedTasksPositions = state.get<List<Long>>("selectedTasksPositions") ?: arrayListOf()
        set(value) {
            // Keeps the in-memory value and the saved-state entry in step, so a recreated
            // ViewModel reads the same selection back from the handle.
            field = value
            state["selectedTasksPositions"] = value
        }

    /**
     * A default Channel has no buffer, so each send suspends the copy coroutine until the screen
     * collects the event; receiveAsFlow gives each event to one collector only.
     */
    private val copyTasksEventChannel = Channel<CopyTasksEvent>()
    val copyTasksEvent = copyTasksEventChannel.receiveAsFlow()


    fun onCopyTasksClick() = viewModelScope.launch {

        // The progress bar is shown only for 10 or more selections, but HideProgressBar is sent at
        // the end either way.
        if (selectedTasksPositions.size >= 10) {
            copyTasksEventChannel.send(CopyTasksEvent.ShowProgressBar)
        }

        // Delete all entries from copied chart (if there are any)
        taskRepository.deleteAllTasksForCopy()
        subtaskRepository.deleteAllSubTasksForCopy()

        selectedTasksPositions.forEach { position ->
            val task = flatList[position.toInt()]

            // Selected entries that are not TaskWithSubtasks are skipped, yet still count toward
            // the amount reported at the end.
            if (task is TaskWithSubtasks) {
                val subtasks = task.subtasks

                val copiedTask = task.task.toCopiedTask()
                taskRepository.insertTaskForCopy(copiedTask)
                // Each subtask copy keeps the source subtask's taskId and orderId.
                subtasks.forEach { subtask ->
                    subtaskRepository.insertSubTaskForCopy(
                        CopiedSubtask(
                            name = subtask.name,
                            completed = subtask.completed,
                            orderId = subtask.orderId,
                            taskId = subtask.taskId
                        )
                    )
                }
            }
        }
        copyTasksEventChannel.send(CopyTasksEvent.HideProgressBar)

        copyTasksEventChannel.send(CopyTasksEvent.ShowTasksCopiedMsg(selectedTasksPositions.size))

    }

    sealed class CopyTasksEvent {
        data class ShowTasksCopiedMsg(val amount: Int) : CopyTasksEvent()
        data object ShowProgressBar : CopyTasksEvent()
        data object HideProgressBar : CopyTasksEvent()
    }


}
