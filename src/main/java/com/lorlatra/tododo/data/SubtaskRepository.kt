/*
 * Wraps a SubtaskDao obtained from TaskDatabase at construction and forwards every call unchanged.
 * Reads come in three forms: Flow streams that callers collect, suspend calls that return one
 * snapshot, and one plain blocking list read. A second set of methods works on CopiedSubtask rows,
 * kept apart from Subtask rows.
 */
package com.lorlatra.tododo.data

import android.content.Context
import com.lorlatra.tododo.data.dao.SubtaskDao
import com.lorlatra.tododo.data.database.TaskDatabase
import com.lorlatra.tododo.data.entity.CopiedSubtask
import com.lorlatra.tododo.data.entity.Subtask
import kotlinx.coroutines.flow.Flow

class SubtaskRepository(applicationContext: Context) {

    private var subtaskDao: SubtaskDao = TaskDatabase.createInstance(applicationContext).subtaskDao()

    suspend fun insertSubtask(subtask: Subtask) {
        subtaskDao.insert(subtask)
    }

    suspend fun deleteSubtask(subtask: Subtask) {
        subtaskDao.delete(subtask)
    }

    suspend fun updateSubtask(subtask: Subtask) {
        subtaskDao.update(subtask)
    }

    fun getAllSubtasks(): Flow<List<Subtask>> {
        return subtaskDao.getAllSubtasks()
    }

    /**
     * Unlike the other list reads, this is not a suspend function, so the DAO call runs on
     * whichever thread invokes it, and callers must choose that thread themselves.
     */
    fun getAllSubtasksAsList(): List<Subtask> {
        return subtaskDao.getAllSubtasksAsList()
    }

    fun getSubtasksByTaskId(taskId: Int): Flow<List<Subtask>> {
        return subtaskDao.getSubtasksByTaskId(taskId)
    }

    suspend fun getSingleSubtaskBySubtaskId(subtaskId: Int): Subtask? {
        return subtaskDao.getSingleSubtaskBySubtaskId(subtaskId)
    }

    suspend fun deleteSubtasksByTaskId(taskId: Int) {
        subtaskDao.deleteSubtasksByTaskId(taskId)
    }

    suspend fun getAllCompletedSubtasksByTaskIdAsList(taskId: Int): List<Subtask> {
        return subtaskDao.getAllCompletedSubtasksByTaskIdAsList(taskId)
    }

    fun getSubtaskWithMaxOrderId(): Flow<List<Subtask>> {
        return subtaskDao.getSubtaskWithMaxOrderId()
    }

    suspend fun getSubtasksByTaskIdAsList(taskId: Int): MutableList<Subtask> {
        return subtaskDao.getSubtasksByTaskIdAsList(taskId)
    }

    /**
     * Returns the Long the DAO yields for the inserted CopiedSubtask, passed back to the caller
     * untouched.
     */
    suspend fun insertSubTaskForCopy(copiedSubtask: CopiedSubtask): Long {
        return subtaskDao.insertSubTaskForCopy(copiedSubtask)
    }

    suspend fun deleteAllSubTasksForCopy() {
        subtaskDao.deleteAllSubTasksForCopy()
    }

    suspend fun getCopiedSubtasksByTaskIdAsList(taskId: Int): MutableList<CopiedSubtask> {
        return subtaskDao.getCopiedSubTasksByTaskIdAsList(taskId)
    }

}
