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
     * Enabled lists come first, because true is stored as 1 and sorts ahead of 0 under DESC. Ties
     * then follow menuItem.
     */
    @Query("SELECT * FROM to_do_list ORDER BY isEnabled DESC, menuItem ASC")
    fun getAllToDoLists() : Flow<List<ToDoList>>

    @Query("SELECT * FROM to_do_list")
    suspend fun getAllToDoListsAsList() : List<ToDoList>

    /**
     * Same enabled-first rule, but ties follow orderId instead of menuItem.
     */
    @Query("SELECT * FROM to_do_list ORDER BY isEnabled DESC, orderId ASC")
    suspend fun getAllToDoListsAsListByOrderId() : List<ToDoList>

    /**
     * Only lists that are both enabled and flagged for filters.
     */
    @Query("SELECT * FROM to_do_list WHERE listInFilter = 1 AND isEnabled = 1 ORDER BY menuItem ASC")
    suspend fun getAllToDoListsInclusiveFiltersAsList() : List<ToDoList>

    @Query("SELECT * FROM to_do_list WHERE toDoListId = :currentListId")
    fun getCurrentToDoListById(currentListId: Int) : Flow<ToDoList>

    @Query("SELECT * FROM to_do_list WHERE toDoListId = :listId")
    suspend fun getToDoListById(listId: Int) : ToDoList

    /**
     * Disabled lists never count here. The result is empty when no list is enabled.
     */
    @Query("SELECT * FROM to_do_list WHERE isEnabled = 1 ORDER BY orderId DESC LIMIT 1")
    fun getToDoListWithMaxOrderId() : Flow<List<ToDoList>>

    @Query("SELECT * FROM to_do_list WHERE isEnabled = 1 ORDER BY orderId DESC LIMIT 1")
    suspend fun getToDoListWithMaxOrderIdAsList() : List<ToDoList>

    /**
     * As above, but the maximum is taken by menuItem rather than orderId.
     */
    @Query("SELECT * FROM to_do_list WHERE isEnabled = 1 ORDER BY menuItem DESC LIMIT 1")
    fun getToDoListWithMaxMenuItemId() : Flow<List<ToDoList>>

    @Query("SELECT * FROM to_do_list WHERE isEnabled = 1 ORDER BY menuItem DESC LIMIT 1")
    suspend fun getToDoListWithMaxMenuItemIdAsList() : List<ToDoList>

    @Insert
    suspend fun insert(toDoList: ToDoList)

    @Query("DELETE FROM to_do_list WHERE toDoListId = :currentListId")
    suspend fun deleteListById(currentListId: Int)
}
