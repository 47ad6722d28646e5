/*
 * Moves a task's due date to today and marks it not completed, saves it, then sends a widget
 * refresh event followed by an undo message event.
 */
package com.lorlatra.tododo.ui.tasks

import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.util.setHourAndMinute
import java.time.LocalDateTime

internal suspend fun TasksViewModel.setTaskDueDateToToday(task: Task) {
    val currentDueDateWithTime = task.dueDateWithTime
    var dueDateWithTime: LocalDateTime = dateTodayFirstWithTimeSecondNoTime.second
    // keep the task's time of day when it already had one
    if (currentDueDateWithTime != null)
        // For example, a task due at 09:30 on another day becomes due today at 09:30.
        dueDateWithTime = dueDateWithTime.setHourAndMinute(
            currentDueDateWithTime.hour,
            currentDueDateWithTime.minute
        )
    // The original task stays unchanged, and it is the one sent with the undo message below.
    val updatedTask = task.copy(completed = false, dueDateWithTime = dueDateWithTime)
    taskRepository.updateTask(updatedTask)
    tasksEventChannel.send(TasksViewModel.TasksEvent.UpdateAppWidget)
    // set UndoSwipeToday message
    tasksEventChannel.send(TasksViewModel.TasksEvent.ShowUndoSwipeTodayMessage(task))
}
