/*
 * Room DAO for subtask rows and for their snapshots in copied_subtask_table. Reads come back
 * sorted by orderId, either as a Flow that Room re-emits when subtask_table changes or as a
 * one-shot suspend list, and writes are suspend calls.
 */
package com.lorlatra.tododo.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.lorlatra.tododo.data.entity.CopiedSubtask
import com.lorlatra.tododo.data.entity.Subtask

import kotlinx.coroutines.flow.Flow

@Dao
interface SubtaskDao {
    @Update
    suspend fun update(subtask: Subtask)

    @Delete
    suspend fun delete(subtask: Subtask)

    @Query("SELECT * FROM subtask_table WHERE taskId = :taskId ORDER BY orderId ASC")
    fun getSubtasksByTaskId(taskId: Int): Flow<List<Subtask>>

    /**
     * Reads copied_subtask_table rather than subtask_table, so it returns snapshots, not live
     * subtasks.
     */
    @Query("SELECT * FROM copied_subtask_table WHERE taskId = :taskId ORDER BY orderId ASC")
    suspend fun getCopiedSubTasksByTaskIdAsList(taskId: Int): MutableList<CopiedSubtask>

    @Query("SELECT * FROM subtask_table")
    fun getAllSubtasksAsList(): List<Subtask>

    /**
     * Emits at most one row, the subtask with the highest orderId across all tasks, and an empty
     * list when the table is empty.
     */
    @Query("SELECT * FROM subtask_table ORDER BY orderId DESC LIMIT 1")
    fun getSubtaskWithMaxOrderId(): Flow<List<Subtask>>

    @Query("SELECT * FROM subtask_table WHERE taskId = :taskId ORDER BY orderId ASC")
    suspend fun getSubtasksByTaskIdAsList(taskId: Int): MutableList<Subtask>

    /**
     * Room stores Boolean as 0 or 1, so the bare completed condition keeps only finished subtasks.
     */
    @Query("SELECT * FROM subtask_table WHERE taskId = :taskId AND completed ORDER BY orderId ASC")
    suspend fun getAllCompletedSubtasksByTaskIdAsList(taskId: Int): List<Subtask>

    @Query("SELECT * FROM subtask_table WHERE id = :subtaskId")
    suspend fun getSingleSubtaskBySubtaskId(subtaskId: Int): Subtask?

    @Insert
    suspend fun insert(subtask: Subtask)

    /**
     * Returns the row id SQLite assigned to the new snapshot row.
     */
    @Insert
    suspend fun insertSubTaskForCopy(copiedSubtask: CopiedSubtask) : Long

    @Query("DELETE FROM subtask_table WHERE taskId = :taskId")
    suspend fun deleteSubtasksByTaskId(taskId: Int)

    @Query("SELECT * FROM subtask_table ORDER BY orderId ASC")
    fun getAllSubtasks(): Flow<List<Subtask>>

    /**
     * Empties the whole snapshot table for every task at once.
     */
    @Query("DELETE FROM copied_subtask_table")
    suspend fun deleteAllSubTasksForCopy()
}
