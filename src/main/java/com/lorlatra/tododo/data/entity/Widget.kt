/*
 * Records which list an app widget shows and how it looks, stored in Room's widget_table. It is
 * parcelled as six ints, with the Boolean folded to 1 or 0, and Creator reads them back in exactly
 * the order writeToParcel writes them.
 */
package com.lorlatra.tododo.data.entity

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "widget_table")
data class Widget(
        var appWidgetId: Int,
        var listId: Int,
        val backgroundColor: Int = Color.WHITE,
        val transparency: Int = 230,
        val showListNameInOverview: Boolean = true,
        @PrimaryKey(autoGenerate = true)
        val id: Int = 0
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(appWidgetId)
        dest.writeInt(listId)
        dest.writeInt(backgroundColor)
        dest.writeInt(transparency)
        dest.writeInt(if (showListNameInOverview) 1 else 0)
        dest.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Widget> {
        override fun createFromParcel(parcel: Parcel): Widget {
            // The arguments are positional, so the fifth read becomes showListNameInOverview and
            // the sixth becomes the id.
            return Widget(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Widget?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Widget> = Creator()
    }
}
