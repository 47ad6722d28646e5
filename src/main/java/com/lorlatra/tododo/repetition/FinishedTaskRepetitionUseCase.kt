/*
 * Moves a repeating task forward once it is finished. It works out the next due date and reminder,
 * schedules the reminder alarm, optionally clears finished subtasks and returns an updated copy of
 * the task. Each date is advanced through RepeatUtil, either from the finishing day or from its
 * own current value, with one more step when the result lands on today. The constructor flags
 * choose between these rules, and the caller decides whether the repository is updated here.
 */
package com.lorlatra.tododo.repetition

import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.reminder.AlarmService
import com.lorlatra.tododo.util.DateUtil
import com.lorlatra.tododo.util.isToday
import com.lorlatra.tododo.util.resetTime
import com.lorlatra.tododo.util.setHourAndMinute

class FinishedTaskRepetitionUseCase(
  private val taskRepository: TaskRepository,
  private val subtaskRepository: SubtaskRepository,
  private val alarmService: AlarmService,
  private val skipTodayAsRepeatedDueDate: Boolean = true,
  private val isTaskFinishingDateYesterdayInsteadOfToday: Boolean = false,
  private val repeatOnlyOverdueDates: Boolean = false
) {

  /**
   * Subtask resets and alarm changes happen even when immediateDbUpdate is false; only the task
   * update itself is left to the caller.
   */
  suspend operator fun invoke(task: Task, immediateDbUpdate: Boolean = true): Task {
    val (todayWithTime, todayWithoutTime) = DateUtil.getDateOfTodayWithAndWithoutTime()

    // set when the due date gets repeated
    var alarmWillRepeat = false
    val dueDateWithoutTime = task.dueDateWithTime?.resetTime()
    val dueDateWithoutTimeAdvanced = task.dueDateWithTime?.let {
      // With repeatOnlyOverdueDates, a due date on today or later is left alone unless repetition
      // is based on finishing; a due date of yesterday is advanced while one of today is not.
      if (repeatOnlyOverdueDates && !it.resetTime().isBefore(todayWithoutTime) && !task.repetitionDateBasedOnFinishingDate) {
        null
      } else {
        if (task.repetitionDateBasedOnFinishingDate) {
          val taskFinishDate =
            if (isTaskFinishingDateYesterdayInsteadOfToday) DateUtil.getDateOfYesterday() else todayWithoutTime
          RepeatUtil.calculateNewDateInFuture(
            task.repetitionMode,
            taskFinishDate,
            task.customRepeatCategory,
            task.customRepeatAmount,
            task.customRepeatDaysSelection,
            todayWithoutTime
          )
        } else {
          RepeatUtil.calculateNewDateInFuture(
            task.repetitionMode,
            dueDateWithoutTime!!,
            task.customRepeatCategory,
            task.customRepeatAmount,
            task.customRepeatDaysSelection,
            todayWithoutTime
          )
        }
      }
    }?.let { calculatedDueDate ->
      if (skipTodayAsRepeatedDueDate && calculatedDueDate.isToday()) {
        // A result that falls on today is pushed one more repetition forward when
        // skipTodayAsRepeatedDueDate is set.
        RepeatUtil.calculateNewDateInFuture(
          task.repetitionMode,
          calculatedDueDate,
          task.customRepeatCategory,
          task.customRepeatAmount,
          task.customRepeatDaysSelection,
          todayWithoutTime
        )
      } else {
        calculatedDueDate
      }
    }?.also {
      // Set only when the due date was actually advanced, so a task without a due date, or one
      // held back by repeatOnlyOverdueDates, never has its subtasks reset.
      alarmWillRepeat = true
    }?.let {
      // The repetition is computed on dates without time, so the original hour and minute of the
      // due date are put back here.
      it.setHourAndMinute(task.dueDateWithTime!!.hour, task.dueDateWithTime!!.minute)
    }

    var originalReminderDateForDailyRepetition = task.origReminderDateForDailyRepetition
    val finalReminderDate = task.reminderDate?.let { reminderDate ->
      if (repeatOnlyOverdueDates && !reminderDate.isBefore(todayWithTime) && !task.repetitionDateBasedOnFinishingDate) {
        null
      } else {
        // The base is the finishing day at the reminder's time, else the stored reminder date from
        // before daily repetition began, else the current reminder date; taking the stored one
        // also clears it in the returned copy.
        val reminderBaseDate = if (task.repetitionDateBasedOnFinishingDate) {
          (if (isTaskFinishingDateYesterdayInsteadOfToday) DateUtil.getDateOfYesterday() else todayWithoutTime)
            .setHourAndMinute(reminderDate.hour, reminderDate.minute)
        } else if (task.dailyReminderRepetitionIfUnfinished && task.origReminderDateForDailyRepetition != null) {
          // continue from the reminder date before the daily repetition started
          originalReminderDateForDailyRepetition = null
          task.origReminderDateForDailyRepetition!!
        } else {
          reminderDate
        }
        RepeatUtil.calculateNewDateInFuture(
          task.repetitionMode,
          reminderBaseDate,
          task.customRepeatCategory,
          task.customRepeatAmount,
          task.customRepeatReminderDaysSelection,
          todayWithTime
        )
      }
    }?.let { calculatedReminderDate ->
      if (skipTodayAsRepeatedDueDate && calculatedReminderDate.isToday()) {
        // Unlike the first reminder step, this one passes todayWithoutTime as the reference date.
        RepeatUtil.calculateNewDateInFuture(
          task.repetitionMode,
          calculatedReminderDate,
          task.customRepeatCategory,
          task.customRepeatAmount,
          task.customRepeatReminderDaysSelection,
          todayWithoutTime
        )
      } else {
        calculatedReminderDate
      }
    }

    if (finalReminderDate != null) {
      // A pending snooze for this task is cancelled before the repeated reminder is scheduled.
      alarmService.cancelAlarm(task.id, "ACTION_RECEIVE_SNOOZE")
      alarmService.setExactAlarm(finalReminderDate, task.id, task.name, task.listId)
    } 

    if (alarmWillRepeat && task.resetSubtasksOnRepetition) {
      val completedSubtasks = subtaskRepository.getAllCompletedSubtasksByTaskIdAsList(task.id)
      for (subtask in completedSubtasks) {
        subtaskRepository.updateSubtask(subtask.copy(completed = false))
      }
    }

    // The task is reopened in every case except when repeatOnlyOverdueDates held the due date
    // back, where its completion state is kept.
    val taskIsCompletedAfterRepetition = if (repeatOnlyOverdueDates && !alarmWillRepeat) task.completed else false

    // A null result means that date was not repeated, so its old value is kept.
    val originalTask = task.copy(
      completed = taskIsCompletedAfterRepetition,
      dueDateWithTime = dueDateWithoutTimeAdvanced ?: task.dueDateWithTime,
      reminderDate = finalReminderDate ?: task.reminderDate,
      subtasksCompleted = if (alarmWillRepeat && task.resetSubtasksOnRepetition) 0 else task.subtasksCompleted,
      origReminderDateForDailyRepetition = originalReminderDateForDailyRepetition
    )

    if (immediateDbUpdate) {
      taskRepository.updateTask(originalTask)
    }
    return originalTask
  }

}
