/*
 * Moves a single task's overdue due date and reminder date forward, then persists the result. The
 * repeatIfUnfinished path shifts both dates with the task's repetition settings. Only when that
 * flag is off can the daily-reminder path push just the reminder by whole days. When a date
 * changed, the updated task is saved, the reminder alarm is re-armed, and completed subtasks may
 * be reset.
 */
package com.lorlatra.tododo.repetition

import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.reminder.AlarmService
import com.lorlatra.tododo.util.resetTime
import com.lorlatra.tododo.util.setHourAndMinute
import java.time.LocalDateTime

/**
 * Tasks with a repetition are moved forward if their due date or reminder date lies in the past.
 * Tasks may also repeat (daily) on the reminder date if they are unfinished.
 */
class UnfinishedTaskRepetitionUseCase(
    private val taskRepository: TaskRepository,
    private val subtaskRepository: SubtaskRepository,
    private val alarmService: AlarmService,
    private val currentTime: LocalDateTime,
    private val currentDayNoTime: LocalDateTime
) {
    suspend operator fun invoke(task: Task) {
        // determine new due and reminder date (if having a repetition)
        var isDueDateShifted = false
        var newDueDate: LocalDateTime? = null
        var newReminderDate: LocalDateTime? = null
        // Set only in the daily branch, so an update from the repeatIfUnfinished branch writes
        // null into origReminderDateForDailyRepetition.
        var newOrigReminderDateForRepetitionIfUnfinished: LocalDateTime? = null

        if (task.repeatIfUnfinished) {
            // Both sides are reduced to the start of the day, so a due date earlier today is not
            // shifted; only due dates on previous days are.
            if (task.dueDateWithTime != null && task.dueDateWithTime.resetTime()
                    .isBefore(currentDayNoTime)
            ) {
                isDueDateShifted = true
                val newDate =
                    RepeatUtil.calculateNewDateInFuture(
                        task.repetitionMode,
                        task.dueDateWithTime.resetTime(),
                        task.customRepeatCategory,
                        task.customRepeatAmount,
                        task.customRepeatDaysSelection,
                        currentDayNoTime
                    )
                // The stepping ran on a midnight value, so the original hour and minute are put
                // back onto the new day.
                newDueDate =
                    newDate.setHourAndMinute(task.dueDateWithTime.hour, task.dueDateWithTime.minute)
            }
            // Unlike the due date, the reminder is compared with the exact current time and is
            // stepped with its own time of day kept.
            if (task.reminderDate != null && task.reminderDate.isBefore(currentTime)) {
                val newDateWithTime =
                    RepeatUtil.calculateNewDateInFuture(
                        task.repetitionMode,
                        task.reminderDate,
                        task.customRepeatCategory,
                        task.customRepeatAmount,
                        task.customRepeatReminderDaysSelection,
                        currentTime
                    )
                newReminderDate = newDateWithTime
            }
        }
        else if (task.dailyReminderRepetitionIfUnfinished && task.reminderDate != null && task.reminderDate.isBefore(currentTime)) {
            // change reminder date to next day. And: save reminder date for next reset
            newOrigReminderDateForRepetitionIfUnfinished = if (task.origReminderDateForDailyRepetition == null) {
                task.reminderDate
            } else {
                task.origReminderDateForDailyRepetition
            }
            // Mode 1 adds exactly one day per step and ignores the custom arguments. For example,
            // a reminder three days overdue at 09:00 moves to the next 09:00 that is not before
            // now.
            val newDateWithTime =
                RepeatUtil.calculateNewDateInFuture(
                    1,
                    task.reminderDate,
                    task.customRepeatCategory,
                    task.customRepeatAmount,
                    task.customRepeatReminderDaysSelection,
                    currentTime
                )
            newReminderDate = newDateWithTime
        }
        // If neither date moved, nothing is written and no alarm changes.
        if (newDueDate != null || newReminderDate != null) {
            val dueDateToUpdate = newDueDate ?: task.dueDateWithTime
            val subtasksCompleteStatus =
                if (isDueDateShifted && task.resetSubtasksOnRepetition) 0 else task.subtasksCompleted
            // Any shifted task is marked not completed again.
            val updatedParentTask = task.copy(
                completed = false,
                dueDateWithTime = dueDateToUpdate,
                reminderDate = if (newReminderDate == null) task.reminderDate else newReminderDate,
                origReminderDateForDailyRepetition = newOrigReminderDateForRepetitionIfUnfinished,
                subtasksCompleted = subtasksCompleteStatus
            )
            taskRepository.updateTask(updatedParentTask)
            if (newReminderDate != null) {
                // if reminder date hasn't been changed (=null), don't delete reminder notif. (could already be visible)
                alarmService.cancelAlarm(task.id, "ACTION_RECEIVE_SNOOZE")
                alarmService.setExactAlarm(
                    newReminderDate,
                    task.id,
                    task.name,
                    task.listId
                )
            }
            if (isDueDateShifted && updatedParentTask.resetSubtasksOnRepetition) {
                // reset all completed subtasks with the same parent task ID
                val allSubtasks =
                    subtaskRepository.getAllCompletedSubtasksByTaskIdAsList(updatedParentTask.id)
                // Only completed subtasks are fetched, and each one is written back individually
                // with completed set to false.
                for (subtask in allSubtasks) {
                    val resetSubtask = subtask.copy(
                        completed = false
                    )
                    subtaskRepository.updateSubtask(resetSubtask)
                }
            }
        }

    }
}
