package com.lorlatra.tododo.data.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "todolist_table",
    indices = [Index(value = ["listMenuItemId"], unique = true, name = "index_todolist_listMenuItemId")]
)
data class ToDoList(
        val listName: String? = "",
        val listMenuItemId: Int = 0,
        val orderId: Int = 0,
        val iconId: Int = 0,
        val hideCompleted: Boolean = false,
        val tasksSortOrder: Int = 0,
        @PrimaryKey(autoGenerate = true)
        val id: Int = 0
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(listName)
        dest.writeInt(listMenuItemId)
        dest.writeInt(orderId)
        dest.writeInt(iconId)
        // hideCompleted is written as 1 or 0 and rebuilt with != 0, so a swapped int position
        // would silently change it.
        dest.writeInt(if (hideCompleted) 1 else 0)
        dest.writeInt(tasksSortOrder)
        dest.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ToDoList> {
        override fun createFromParcel(parcel: Parcel): ToDoList {
            // listName is null for the filter rows, and writeString/readString carry the null.
            return ToDoList(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ToDoList?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ToDoList> = Creator()
    }
}
