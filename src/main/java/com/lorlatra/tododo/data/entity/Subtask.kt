/*
 * Stores one subtask row in Room's subtask_table and flattens it into a Parcel field by field. The
 * nested Creator, exposed as CREATOR, rebuilds it, so the read order in createFromParcel must
 * match the write order in writeToParcel.
 */
package com.lorlatra.tododo.data.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "subtask_table")
data class Subtask(
    var name: String = "",
    var completed: Boolean = false,
    var orderId: Int = 0,
    var taskId: Int = -1,
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        // Booleans travel as ints, 1 for true and 0 for false, and the reader maps any non-zero
        // value back to true.
        dest.writeInt(if (completed) 1 else 0)
        dest.writeInt(orderId)
        dest.writeInt(taskId)
        dest.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Subtask> {
        override fun createFromParcel(parcel: Parcel): Subtask {
            return Subtask(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Subtask?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Subtask> = Creator()
    }
}
