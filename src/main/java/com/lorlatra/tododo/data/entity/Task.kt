/*
 * Defines the stored form of a to-do task: Room keeps each Task as a row of task_table, and the
 * same object can be sent through an Android Parcel. writeToParcel writes every field in
 * constructor order, and Creator.createFromParcel reads them back in that same order to rebuild
 * the Task. Booleans travel as ints, and date values travel as Serializable objects. The static
 * CREATOR field links Android's unparcelling step to Creator.
 */
package com.lorlatra.tododo.data.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant
import java.time.LocalDateTime

/**
 * Each column has a default, so Task() can be built with no arguments. Room fills id when it is 0
 * on insert. The values for created and lastModified are taken at the moment the object is built.
 * Only subtasksCompleted and allSubtasks can be changed after creation.
 */
@Entity(tableName = "task_table")
data class Task(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val name: String = "",
    val priority: Int = 0,
    val completed: Boolean = false,
    val created: LocalDateTime = LocalDateTime.now(),
    val listId: Int = -1,
    val notes: String = "",
    val dueDateWithTime: LocalDateTime? = null,
    val reminderDate: LocalDateTime? = null,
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
    val repeatIfUnfinished: Boolean = true, //renew repetition when its not finished on the due time
    val repetitionDateBasedOnFinishingDate: Boolean = false,
    val dailyReminderRepetitionIfUnfinished: Boolean = false,
    val resetSubtasksOnRepetition: Boolean = false,
    val attachedFiles: String = "[]", //json
    val attachedFilesAmount: Int = 0,
    val isExpanded: Boolean = false,
    val autoSnoozeMinutes: Int = 0,
    val autoSnoozeHour: Int = 0,
    val lastModified: Instant = Instant.now(),
    val allDay: Boolean = true,
) : Parcelable {
   // Returns 0 because no file descriptors are written into the parcel.
   override fun describeContents(): Int {
      return 0
   }

   // Writes fields by position only, with no keys, so this order must match the argument order in
   // createFromParcel exactly. A new field must go into both places at the same position, or every
   // value read after it is shifted.
   override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeInt(id)
      dest.writeString(name)
      dest.writeInt(priority)
      // A boolean is written as 1 for true and 0 for false. The reader treats any nonzero int as
      // true.
      dest.writeInt(if (completed) 1 else 0)
      dest.writeSerializable(created)
      dest.writeInt(listId)
      dest.writeString(notes)
      // These dates are nullable. A null written here is read back as null through the
      // LocalDateTime? cast.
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
      // lastModified goes through Java serialization like the dates and is cast back to a non-null
      // Instant on read.
      dest.writeSerializable(lastModified)
      dest.writeInt(if (allDay) 1 else 0)
   }

   // Builds a Task positionally from the parcel. A null read where a String or non-null date is
   // expected makes its cast throw.
   class Creator : Parcelable.Creator<Task> {
      override fun createFromParcel(parcel: Parcel): Task = Task(
         parcel.readInt(),
         parcel.readString() as String,
         parcel.readInt(),
         parcel.readInt() != 0,
         parcel.readSerializable() as LocalDateTime,
         parcel.readInt(),
         parcel.readString() as String,
         parcel.readSerializable() as LocalDateTime?,
         parcel.readSerializable() as LocalDateTime?,
         parcel.readInt(),
         parcel.readInt(),
         parcel.readInt(),
         parcel.readInt(),
         parcel.readInt(),
         parcel.readInt(),
         parcel.readString() as String,
         parcel.readString() as String,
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
         parcel.readString() as String,
         parcel.readInt(),
         parcel.readInt() != 0,
         parcel.readInt(),
         parcel.readInt(),
         parcel.readSerializable() as Instant,
         parcel.readInt() != 0
      )

      /**
       * Gives Parcel an empty array of the requested size to fill.
       */
      override fun newArray(size: Int): Array<Task?> = arrayOfNulls(size)
   }

   companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Task> = Creator()
   }
}
