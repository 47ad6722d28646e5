package com.lorlatra.tododo.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.time.Instant
import java.time.LocalDateTime

/**
 * Mirrors Task with its own key, copiedTaskId. id keeps the source task's id.
 */
@Entity(tableName = "copied_task")
data class CopiedTask(
    @PrimaryKey @ColumnInfo(name= "copiedTaskId")
    val copiedTaskId: Int=0,
    @ColumnInfo(name= "id")
    val id: Int,
    var name: String,
    var priority: Int,
    var completed: Boolean,
    var created: LocalDateTime,
    var listId: Int,
    var notes: String,
    var dueDateWithTime: LocalDateTime?,
    var reminderDate: LocalDateTime?,
    var repetitionMode: Int,
    var orderId: Int ,
    var subtasksCompleted: Int,
    var allSubtasks: Int,
    var customRepeatAmount: Int,
    var customRepeatCategory: Int,
    var customRepeatDaysSelection: String,
    var customRepeatReminderDaysSelection : String,
    var reminderSent : Boolean = false,
    var completionDate : LocalDateTime? = null,
    var origReminderDateForDailyRepetition : LocalDateTime?,
    var orderIdToday : Int,
    var orderIdUpcoming : Int,
    var orderIdThisWeek : Int,
    var orderIdPriority : Int,
    var orderIdOverdue : Int,
    var orderIdAll : Int,
    var repeatIfUnfinished : Boolean,
    var repetitionDateBasedOnFinishingDate : Boolean,
    var dailyReminderRepetitionIfUnfinished : Boolean,
    var resetSubtasksOnRepetition : Boolean,
    var attachedFiles: String,
    var attachedFilesAmount: Int,
    var stopRepeatingAfterMisses: Boolean = false,
    var autoSnoozeMinutes: Int,
    var autoSnoozeHour: Int,
    var lastModified: Instant?,
    var allDay: Boolean
)

/**
 * Field-by-field copy. reminderSent, completionDate and stopRepeatingAfterMisses are not passed,
 * so they take CopiedTask's defaults false, null and false. A field added to Task must be added
 * here too, or copies will not carry it.
 */
fun Task.toCopiedTask(): CopiedTask{
    return CopiedTask(
        name = this.name,
        completed = this.completed,
        created = this.created,
        notes = this.notes,
        dueDateWithTime = this.dueDateWithTime,
        reminderDate = this.reminderDate,
        repetitionMode = this.repetitionMode,
        subtasksCompleted = this.subtasksCompleted,
        allSubtasks = this.allSubtasks,
        customRepeatAmount = this.customRepeatAmount,
        customRepeatCategory = this.customRepeatCategory,
        customRepeatDaysSelection = this.customRepeatDaysSelection,
        customRepeatReminderDaysSelection = this.customRepeatReminderDaysSelection,
        priority = this.priority,
        origReminderDateForDailyRepetition = this.origReminderDateForDailyRepetition,
        orderIdToday = this.orderIdToday,
        orderIdUpcoming = this.orderIdUpcoming,
        orderIdThisWeek = this.orderIdThisWeek,
        orderIdPriority = this.orderIdPriority,
        orderIdOverdue = this.orderIdOverdue,
        orderIdAll = this.orderIdAll,
        repeatIfUnfinished = this.repeatIfUnfinished,
        repetitionDateBasedOnFinishingDate = this.repetitionDateBasedOnFinishingDate,
        dailyReminderRepetitionIfUnfinished = this.dailyReminderRepetitionIfUnfinished,
        resetSubtasksOnRepetition = this.resetSubtasksOnRepetition,
        autoSnoozeMinutes = this.autoSnoozeMinutes,
        autoSnoozeHour = this.autoSnoozeHour,
        orderId = this.orderId,
        attachedFilesAmount = this.attachedFilesAmount,
        attachedFiles = this.attachedFiles,
        id = this.id,
        listId = this.listId,
        lastModified = this.lastModified,
        allDay = this.allDay
    )
}

/**
 * Builds a new Task without passing id, reminderSent, completionDate or stopRepeatingAfterMisses,
 * so Task's own defaults apply to them. listId, orderId and the attached files come from the
 * caller, so a pasted task can land in another list with its own position and files.
 */
fun CopiedTask.toTask(listId: Int, orderId: Int, attachedFiles: String, attachedFilesAmount: Int): Task {
    return Task (
        name = this.name,
        completed = this.completed,
        created = this.created,
        notes = this.notes,
        dueDateWithTime = this.dueDateWithTime,
        reminderDate = this.reminderDate,
        repetitionMode = this.repetitionMode,
        subtasksCompleted = this.subtasksCompleted,
        allSubtasks = this.allSubtasks,
        customRepeatAmount = this.customRepeatAmount,
        customRepeatCategory = this.customRepeatCategory,
        customRepeatDaysSelection = this.customRepeatDaysSelection,
        customRepeatReminderDaysSelection = this.customRepeatReminderDaysSelection,
        priority = this.priority,
        origReminderDateForDailyRepetition = this.origReminderDateForDailyRepetition,
        orderIdToday = this.orderIdToday,
        orderIdUpcoming = this.orderIdUpcoming,
        orderIdThisWeek = this.orderIdThisWeek,
        orderIdPriority = this.orderIdPriority,
        orderIdOverdue = this.orderIdOverdue,
        orderIdAll = this.orderIdAll,
        repeatIfUnfinished = this.repeatIfUnfinished,
        repetitionDateBasedOnFinishingDate = this.repetitionDateBasedOnFinishingDate,
        dailyReminderRepetitionIfUnfinished = this.dailyReminderRepetitionIfUnfinished,
        resetSubtasksOnRepetition = this.resetSubtasksOnRepetition,
        autoSnoozeMinutes = this.autoSnoozeMinutes,
        autoSnoozeHour = this.autoSnoozeHour,
        orderId = orderId,
        attachedFilesAmount = attachedFilesAmount,
        attachedFiles = attachedFiles,
        listId = listId,
        lastModified = this.lastModified,
        allDay = this.allDay
    )
}
