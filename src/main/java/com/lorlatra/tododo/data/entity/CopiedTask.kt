/*
 * Holds a snapshot of a task as a row of copied_task_table, with the fields a Task carries plus
 * idOfOriginalTask. Task.toCopiedTask makes such a snapshot from a live task, and
 * CopiedTask.toTask turns one back into a new Task, taking the target list, position and attached
 * files from the caller. The class implements Parcelable by hand: writeToParcel and
 * Creator.createFromParcel walk the fields in one fixed order, so the two must always change
 * together.
 */
package com.lorlatra.tododo.data.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity
import androidx.room.PrimaryKey

import java.time.Instant
import java.time.LocalDateTime

/**
 * Defaults apply whenever a caller omits a field: id 0 lets Room assign a key on insert, listId is
 * -1, attachedFiles is the text [] with attachedFilesAmount 0, and created and lastModified read
 * the clock at construction, so two snapshots built without them get different times.
 */
@Entity(tableName = "copied_task_table")
data class CopiedTask(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val idOfOriginalTask: Int,
    val name: String = "",
    val priority: Int = 0,
    val completed: Boolean = false,
    val created: LocalDateTime = LocalDateTime.now(), // creation date
    val listId: Int = -1,
    val notes: String = "",
    val dueDateWithTime: LocalDateTime? = null, // due date
    val reminderDate: LocalDateTime? = null, // set reminder
    val repetitionMode: Int = 0,
    val orderId: Int = 0,
    var subtasksCompleted: Int = 0,
    var allSubtasks: Int = 0,
    val customRepeatAmount: Int = 1,
    val customRepeatCategory: Int = 0,
    val customRepeatDaysSelection: String = "",
    val customRepeatReminderDaysSelection: String = "",
    val deleted: Boolean = false,
    val deletedDate: LocalDateTime? = null,
    val origReminderDateForDailyRepetition: LocalDateTime? = null,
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
    val attachedFiles: String = "[]",
    val attachedFilesAmount: Int = 0,
    val isExpanded: Boolean = false,
    val autoSnoozeMinutes: Int = 0,
    val autoSnoozeHour: Int = 0,
    val lastModified: Instant = Instant.now(),
    val allDay: Boolean = true,
): Parcelable {

    // Android looks up a static field named CREATOR to rebuild Parcelable objects; @JvmField
    // exposes this companion property as that static field instead of a getter.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CopiedTask> = Creator()
    }

    class Creator : Parcelable.Creator<CopiedTask> {
        /**
         * Arguments are positional and follow the constructor order, which here equals the write
         * order in writeToParcel. Booleans come back from ints with != 0, dates and the Instant
         * through readSerializable, and the !! on each readString holds because the matching
         * fields are non-null Strings. Swapping two writeInt calls would silently swap those two
         * int fields, since both sides read plain ints.
         */
        override fun createFromParcel(parcel: Parcel) = CopiedTask(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readSerializable() as LocalDateTime,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readSerializable() as LocalDateTime?,
            parcel.readSerializable() as LocalDateTime?,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readSerializable() as LocalDateTime?,
            parcel.readSerializable() as LocalDateTime?,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readSerializable() as Instant,
            parcel.readInt() != 0
        )
        /**
         * Returns an all-null array of the requested size for the caller to fill.
         */
        override fun newArray(size: Int): Array<CopiedTask?> {
            return arrayOfNulls(size)
        }
    }

    // 0 means the parcel carries no file descriptors.
    override fun describeContents() = 0

    // Adding a field means one write here and one read at the same position in createFromParcel; a
    // read placed one slot off shifts every later field, for instance reading an int where a
    // string was written.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(idOfOriginalTask)
        dest.writeString(name)
        dest.writeInt(priority)
        // Booleans travel as 1 or 0; createFromParcel maps any non-zero int back to true.
        dest.writeInt((if (completed) 1 else 0))
        // LocalDateTime and Instant are Serializable, so they go through writeSerializable.
        dest.writeSerializable(created)
        dest.writeInt(listId)
        dest.writeString(notes)
        // writeSerializable accepts null and readSerializable returns null for it, so the nullable
        // dates survive the round trip.
        dest.writeSerializable(dueDateWithTime)
        dest.writeSerializable(reminderDate)
        dest.writeInt(repetitionMode)
        dest.writeInt(orderId)
        dest.writeInt(subtasksCompleted)
        dest.writeInt(allSubtasks)
        dest.writeInt(customRepeatAmount)
        dest.writeInt(customRepeatCategory)
        dest.writeString(customRepeatDaysSelection)
        dest.writeString(customRepeatReminderDaysSelection)
        dest.writeInt(if (deleted) 1 else 0)
        dest.writeSerializable(deletedDate)
        dest.writeSerializable(origReminderDateForDailyRepetition)
        dest.writeInt(orderIdToday)
        dest.writeInt(orderIdUpcoming)
        dest.writeInt(orderIdThisWeek)
        dest.writeInt(orderIdPriority)
        dest.writeInt(orderIdOverdue)
        dest.writeInt(orderIdAll)
        dest.writeInt(if (repeatIfUnfinished) 1 else 0)
        dest.writeInt(if (repetitionDateBasedOnFinishingDate) 1 else 0)
        dest.writeInt(if (dailyReminderRepetitionIfUnfinished) 1 else 0)
        dest.writeInt(if (resetSubtasksOnRepetition) 1 else 0)
        dest.writeString(attachedFiles)
        dest.writeInt(attachedFilesAmount)
        dest.writeInt(if (isExpanded) 1 else 0)
        dest.writeInt(autoSnoozeMinutes)
        dest.writeInt(autoSnoozeHour)
        dest.writeSerializable(lastModified)
        dest.writeInt(if (allDay) 1 else 0)
    }
}

/**
 * Field-by-field copy. The copy gets its own id; idOfOriginalTask keeps the source task's id. A
 * field added to Task must be added here too, or copies will not carry it.
 */
fun Task.toCopiedTask(): CopiedTask{
    // deleted, deletedDate and isExpanded are not passed, so the snapshot takes CopiedTask's
    // defaults: not deleted, no deletion date, collapsed. created and lastModified are passed, so
    // the snapshot keeps the source task's timestamps instead of taking the current time.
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
        idOfOriginalTask = this.id,
        listId = this.listId,
        lastModified = this.lastModified,
        allDay = this.allDay
    )
}

/**
 * Builds a new Task without passing id, so Task's own default applies to it. listId, orderId and the attached files come from the
 * caller, so a pasted task can land in another list with its own position and files.
 */
fun CopiedTask.toTask(listId: Int, orderId: Int, attachedFiles: String, attachedFilesAmount: Int): Task {
    // idOfOriginalTask is dropped, and deleted, deletedDate and isExpanded are not passed either,
    // so Task's own defaults decide them. created and lastModified carry over from the snapshot
    // unchanged.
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
