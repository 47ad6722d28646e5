package com.lorlatra.tododo.service.import_lists

import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.model.TaskForImportLegacyV1
import com.lorlatra.tododo.data.model.TaskForImportLegacyV2
import com.lorlatra.tododo.util.toLocalDateTime

/**
 * A value of 0L marks an unset timestamp and becomes null. The due date uses dueDateWithTime
 * first, then dueDate. hasNoDueDate checks only dueDateWithTime, so a task with only dueDate keeps
 * that date but has hasNoDueDate true. Arguments are positional and must follow the Task
 * constructor order. The V1 conversion below uses the same rules and throws NullPointerException
 * on any null field.
 */
private fun TaskForImportLegacyV2.toTask(): Task = Task(
    id,
    name,
    priority,
    completed,
    created.toLocalDateTime(),
    todoListId,
    notes,
    if (dueDateWithTime != 0L)
        dueDateWithTime.toLocalDateTime()
    else if (dueDate != 0L)
        dueDate.toLocalDateTime()
    else
        null,
    if (reminderDate != 0L)
        reminderDate.toLocalDateTime()
    else
        null,
    repetition,
    orderId,
    subtasksCompleted,
    allSubtasks,
    customRepeatAmount,
    customRepeatCategory,
    customRepeatDaysSelection,
    customRepeatReminderDaysSelection,
    false,
    null,
    if (origReminderDateForDailyRep != 0L)
        origReminderDateForDailyRep.toLocalDateTime()
    else
        null,
    orderIdToday,
    orderIdUpcoming,
    orderIdThisWeek,
    orderIdPriority,
    orderIdOverdue,
    orderIdAll,
    repeatIfUnfinished,
    repetitionDateBasedOnFinishingDate,
    dailyReminderRepetitionIfUnfinished,
    resetSubtasksOnRepetition,
    hasNoDueDate = (dueDateWithTime == 0L)
)

/**
 * Converting from old version to current version (consider possible differences in datamodel).
 */
private fun TaskForImportLegacyV1.toTask(): Task = Task(
    id!!,
    name!!,
    priority!!,
    completed!!,
    created!!.toLocalDateTime(),
    toDoListId!!,
    notes!!,
    if (dueDateWithTime != 0L)
        dueDateWithTime.toLocalDateTime()
    else if (dueDate != 0L)
        dueDate.toLocalDateTime()
    else
        null,
    if (reminderDate != 0L)
        reminderDate.toLocalDateTime()
    else
        null,
    reminderRepeat!!,
    orderId!!,
    subtasksCompleted!!,
    allSubtaks!!,
    customRepeatAmount!!,
    customRepeatWhat!!,
    customRepeatDaysSelection!!,
    customRepeatReminderDaysSelection!!,
    false,
    null,
    if (origRemDateForDailyRep != 0L)
        origRemDateForDailyRep.toLocalDateTime()
    else
        null,
    orderIdToday!!,
    orderIdUpcoming!!,
    orderIdThisWeek!!,
    orderIdPriority!!,
    orderIdOverdue!!,
    orderIdAll!!,
    repeatIfUnfinished!!,
    repetitionDateBasedOnFinishingDate!!,
    dailyReminderRepetitionIfUnfinished!!,
    resetSubtasksOnRepetition!!,
    hasNoDueDate = (dueDateWithTime == 0L)
)
