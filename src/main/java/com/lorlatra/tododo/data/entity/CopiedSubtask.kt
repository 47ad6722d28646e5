/*
 * Room entity for copied_subtask_table holding a subtask snapshot with name, completion, position
 * and owning taskId; @Parcelize supplies its Parcelable implementation.
 */
package com.lorlatra.tododo.data.entity

import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import kotlinx.parcelize.Parcelize

@Entity(tableName = "copied_subtask_table")
@Parcelize
data class CopiedSubtask(
    var name: String = "",
    var completed: Boolean = false,
    var orderId: Int = 0,
    var taskId: Int = -1,
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name= "id")
    val id: Int = 0
) : Parcelable
