package com.lorlatra.tododo.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.lorlatra.tododo.data.entity.ToDoList

import kotlinx.coroutines.flow.Flow

@Dao
interface ToDoListDao {
    @Update
    suspend fun update(toDoList: ToDoList)

    @Delete
    suspend fun delete(toDoList: ToDoList)

    /**
     * Only real lists (positive listMenuItemId; the filter rows have negative ones), in the order
     * the user dragged them into.
     */
    @Query("SELECT * FROM todolist_table WHERE listMenuItemId > 0 ORDER BY orderId ASC")
    fun getAllToDoLists() : Flow<List<ToDoList>>

    @Query("SELECT * FROM todolist_table")
    suspend fun getAllToDoListsAsList() : MutableList<ToDoList>

    /**
     * Same real lists in the same order as getAllToDoLists, as a one-shot list.
     */
    @Query("SELECT * FROM todolist_table WHERE listMenuItemId > 0 ORDER BY orderId ASC")
    suspend fun getAllToDoListsAsListByOrderId() : List<ToDoList>

    /**
     * Every row, the filter rows included.
     */
    @Query("SELECT * FROM todolist_table ORDER BY listMenuItemId ASC")
    suspend fun getAllToDoListsInclusiveFiltersAsList() : MutableList<ToDoList>

    @Query("SELECT * FROM todolist_table WHERE listMenuItemId = :currentListId")
    fun getCurrentToDoListById(currentListId: Int) : Flow<ToDoList?>

    @Query("SELECT * FROM todolist_table WHERE listMenuItemId = :listId")
    suspend fun getToDoListById(listId: Int) : ToDoList?

    /**
     * Filter rows never count here. The result is empty when there is no real list.
     */
    @Query("SELECT * FROM todolist_table WHERE listMenuItemId > 0 ORDER BY orderId DESC LIMIT 1")
    fun getToDoListWithMaxOrderId() : Flow<List<ToDoList>>

    @Query("SELECT * FROM todolist_table WHERE listMenuItemId > 0 ORDER BY orderId DESC LIMIT 1")
    suspend fun getToDoListWithMaxOrderIdAsList() : MutableList<ToDoList>

    /**
     * As above, but the maximum is taken by listMenuItemId rather than orderId.
     */
    @Query("SELECT * FROM todolist_table WHERE listMenuItemId > 0 ORDER BY listMenuItemId DESC LIMIT 1")
    fun getToDoListWithMaxMenuItemId() : Flow<List<ToDoList>>

    @Query("SELECT * FROM todolist_table WHERE listMenuItemId > 0 ORDER BY listMenuItemId DESC LIMIT 1")
    suspend fun getToDoListWithMaxMenuItemIdAsList() : MutableList<ToDoList>

    @Insert
    suspend fun insert(toDoList: ToDoList)

    @Query("DELETE FROM todolist_table WHERE listMenuItemId = :currentListId")
    suspend fun deleteListById(currentListId: Int)
}
