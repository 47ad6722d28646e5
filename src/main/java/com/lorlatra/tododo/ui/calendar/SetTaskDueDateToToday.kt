package com.lorlatra.tododo.ui.calendar

import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.util.setHourAndMinute

/**
 * Set task due date to today, keeping the time of day for tasks that are not all-day.
 * Afterwards an undo message with the original task is shown.
 */
suspend fun CalendarViewModel.setTaskDueDateToToday(task: Task) {
    // All-day or undated tasks get today with no time; others keep their hour and minute, e.g.
    // 14:30 stays 14:30.
    val time = if (task.dueDateWithTime != null && !task.allDay) {
        dateTodayFirstWithTimeSecondNoTime.second.setHourAndMinute(
            task.dueDateWithTime!!.hour,
            task.dueDateWithTime!!.minute
        )
    } else {
        dateTodayFirstWithTimeSecondNoTime.second
    }
    // Also reopens the task if it was completed.
    val updatedTask = task.copy(completed = false, dueDateWithTime = time)
    taskRepository.updateTask(updatedTask)
    calendarUiEventChannel.send(CalendarViewModel.CalendarUiEvent.UpdateAppWidget)
    // Sends the original task, not updatedTask, so undo can restore it.
    calendarUiEventChannel.send(
        CalendarViewModel.CalendarUiEvent.ShowUndoSwipeTodayMessage(task)
    )
}
