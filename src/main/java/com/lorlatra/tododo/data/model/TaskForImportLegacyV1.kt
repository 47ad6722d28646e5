/*
 * Holds one task's flat record of name, flags, dates, repeat settings and per-view order ids.
 * Every property has a default, so an instance can be built with no arguments. Only the two
 * subtask counters can be reassigned.
 */
package com.lorlatra.tododo.data.model

/**
 * Equality, hashCode and copy cover all properties. The default for created is read from the clock
 * at each construction, so two default-built instances usually differ in created and compare
 * unequal.
 */
data class TaskForImportLegacyV1(
    val name: String = "",
    val important: Boolean = false,
    val priority: Int = 0,
    val completed: Boolean = false,
    val created: Long = System.currentTimeMillis(),
    val toDoListId: Int = 1,
    val notes: String = "",
    val dueDate: Long = 0L,
    val dueDateWithTime: Long = 0L,
    val dueDateText: String = "",
    val dueTimeText: String = "",
    val reminderDate: Long = 0L,
    val reminderRepeat: Int = 0,
    val orderId: Int = 0,
    var subtasksCompleted: Int = 0,
    var allSubtaks: Int = 0,
    val customRepeatAmount: Int = 1,
    val customRepeatWhat: Int = 0,
    val customRepeatDaysSelection: String = "",
    val customRepeatReminderDaysSelection: String = "",
    val deleted: Boolean = false,
    val deletedDate: Long = 0L,
    val origRemDateForDailyRep: Long = 0L,
    val orderIdToday: Int = 0,
    val orderIdUpcoming: Int = 0,
    val orderIdThisWeek: Int = 0,
    val orderIdPriority: Int = 0,
    val orderIdOverdue: Int = 0,
    val orderIdAll: Int = 0,
    val repeatIfUnfinished: Boolean = true,
    val repetitionDateBasedOnFinishingDate: Boolean = false,
    val dailyReminderRepetitionIfUnfinished: Boolean = false,
    val resetSubtasksOnRepetition: Boolean = false,
    val id: Int = 0
)
