/*
 * Holds one task as a flat, immutable record with no logic of its own: identifiers, date-named
 * Long fields, repetition settings, subtask counts and one order index for each of six views.
 */
package com.lorlatra.tododo.data.model

/**
 * Being a data class, it gets equals, hashCode, copy and componentN over all constructor
 * properties; subtasks appear only as the counts allSubtasks and subtasksCompleted.
 */
data class TaskForImportLegacyV2(
    val id: Int,
    val name: String,
    val priority: Int,
    val completed: Boolean,
    val created: Long,
    val todoListId: Int,
    val notes: String,
    val dueDate: Long,
    val dueDateWithTime: Long,
    val reminderDate: Long,
    val repetition: Int,
    val orderId: Int,
    val allSubtasks: Int,
    val subtasksCompleted: Int,


    val customRepeatAmount: Int,
    val customRepeatCategory: Int,
    val customRepeatDaysSelection: String,
    val customRepeatReminderDaysSelection: String,
    val origReminderDateForDailyRep: Long,

    val orderIdToday: Int,
    val orderIdUpcoming: Int,
    val orderIdThisWeek: Int,
    val orderIdPriority: Int,
    val orderIdOverdue: Int,
    val orderIdAll: Int,

    val repeatIfUnfinished: Boolean,
    val repetitionDateBasedOnFinishingDate: Boolean,
    val dailyReminderRepetitionIfUnfinished: Boolean,
    val resetSubtasksOnRepetition: Boolean,
)
