/*
 * Room DAO for widget_table rows, keyed by appWidgetId and linked to a list through listId.
 */
package com.lorlatra.tododo.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.lorlatra.tododo.data.entity.Widget

@Dao
interface WidgetDao {

    @Update
    suspend fun update(widget: Widget)

    @Delete
    suspend fun delete(widget: Widget)

    /**
     * Deletes by id alone, so the caller needs no loaded Widget; an unknown id deletes nothing.
     */
    @Query("DELETE FROM widget_table WHERE appWidgetId = :appWidgetId")
    suspend fun deleteWidgetByWidgetId(appWidgetId: Int)

    /**
     * Null when no row has that appWidgetId.
     */
    @Query("SELECT * FROM widget_table WHERE appWidgetId = :appWidgetId")
    suspend fun getAppWidgetByWidgetId(appWidgetId: Int) : Widget?

    @Query("SELECT * FROM widget_table WHERE listId = :toDoListId")
    suspend fun getAllAppWidgetsByListId(toDoListId: Int): MutableList<Widget>

    @Insert
    suspend fun insert(widget: Widget)
}
