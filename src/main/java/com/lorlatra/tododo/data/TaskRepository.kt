/*
 * Mediates between callers and a TaskDao taken from TaskDatabase at construction, mostly
 * forwarding arguments as they arrive. It adds logic in three places: updateTask stamps
 * lastModified before writing, every setDeletedStatus method passes Instant.now() as the update
 * time, and the completed-today read computes its own day bounds through DateUtil. Flow-returning
 * queries give streams for callers to collect, while suspend queries return one snapshot.
 * CopiedTask rows have their own insert, read and delete methods.
 */
package com.lorlatra.tododo.data

import android.content.Context
import com.lorlatra.tododo.data.dao.TaskDao
import com.lorlatra.tododo.data.database.TaskDatabase
import com.lorlatra.tododo.data.entity.CopiedTask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.util.DateUtil
import java.time.Instant
import java.time.LocalDateTime
import kotlinx.coroutines.flow.Flow

class TaskRepository(applicationContext: Context) {

    private var taskDao: TaskDao = TaskDatabase.createInstance(applicationContext).taskDao()

    /**
     * Passes back the Long returned by the DAO insert without change.
     */
    suspend fun insertTask(task: Task): Long {
        return taskDao.insert(task)
    }

    suspend fun insertTaskForCopy(copiedTask: CopiedTask): Long {
        return taskDao.insertTaskForCopy(copiedTask)
    }

    /**
     * Every filter is forwarded as given: query, sortOrder, hideCompleted, currentListId,
     * globalSearch and firstDayOfWeek reach the DAO in the same order, so the repository applies
     * no defaults or checks of its own.
     */
    fun getTasks(
        query: String, sortOrder: Int, hideCompleted: Boolean, currentListId: Int,
        globalSearch: Boolean, firstDayOfWeek: Int
    ): Flow<List<Task>> {
        return taskDao.getTasks(query, sortOrder, hideCompleted, currentListId, globalSearch, firstDayOfWeek)
    }

    suspend fun getAllTasksWithReminder(): List<Task> {
        return taskDao.getAllTasksWithReminder()
    }

    suspend fun getAllTasksWithRepeat(): List<Task> {
        return taskDao.getAllTasksWithRepeat()
    }

    suspend fun getSingleTaskById(taskId: Int): Task? {
        return taskDao.getSingleTaskById(taskId)
    }

    suspend fun getTaskWithMaxOrderIdByListId(listId: Int): Task? {
        return taskDao.getTaskWithMaxOrderIdByListId(listId)
    }

    suspend fun getAllTasksOfDoToListByIdAsList(listId: Int): List<Task> {
        return taskDao.getAllTasksOfDoToListByIdAsList(listId)
    }

    suspend fun getAllCopiedTasksAsList(): List<CopiedTask> {
        return taskDao.getAllCopiedTasksAsList()
    }

    suspend fun getAllCompletedImportantTasks(): List<Task> {
        return taskDao.getAllCompletedImportantTasks()
    }

    suspend fun getAllCompletedTasksOfToday(): List<Task> {
        // The bounds are fetched anew on each call rather than kept, and the pair is destructured
        // in the order DateUtil returns it, the first element as startTime and the second as
        // endTime.
        val (startTime, endTime) = DateUtil.getStartAndEndDateOfToday()
        return taskDao.getAllCompletedTasksOfToday(startTime, endTime)
    }

    /**
     * The week window is left to the DAO, which receives only firstDayOfWeek, unlike the today
     * query, whose bounds are computed here.
     */
    suspend fun getAllCompletedTasksOfThisWeek(firstDayOfWeek: Int): List<Task> {
        return taskDao.getAllCompletedTasksOfThisWeek(firstDayOfWeek)
    }

    suspend fun getAllCompletedOverdueTasks(): List<Task> {
        return taskDao.getAllCompletedOverdueTasks()
    }

    suspend fun getAllCompletedUpcomingTasks(): List<Task> {
        return taskDao.getAllCompletedUpcomingTasks()
    }

    suspend fun getAllCompetedTasksByListId(currentListId: Int): List<Task> {
        return taskDao.getAllCompetedTasksByListId(currentListId)
    }

    fun getAllTasksMarkedAsDeleted(listId: Int): Flow<List<Task>> {
        return taskDao.getAllTasksMarkedAsDeletedByListId(listId)
    }

    suspend fun getAllTasksMarkedAsDeletedAsList(): List<Task> {
        return taskDao.getAllTasksMarkedAsDeletedAsList()
    }

    suspend fun getAllTasksWithDeletedTasksByListIdAsList(listId: Int): List<Task> {
        return taskDao.getAllTasksWithDeletedTasksByListIdAsList(listId)
    }

    suspend fun updateTask(task: Task) {
        val updatedAt = Instant.now()
        // copy leaves the caller's task unchanged; only the copy carries the fresh lastModified
        // and is written, so a caller that keeps using its own object still holds the old
        // timestamp.
        val updatedTask = task.copy(lastModified = updatedAt)
        taskDao.update(updatedTask)
    }

    suspend fun deleteTask(task: Task) {
        taskDao.delete(task)
    }

    suspend fun setDeletedStatusOfTask(taskId: Int, isDeleted: Boolean, time: LocalDateTime?) {
        // Each setDeletedStatus method takes a fresh Instant here, separate from the caller's time
        // argument, so two values travel to the DAO: time, which only this method allows to be
        // null, and updatedAt.
        val updatedAt = Instant.now()
        taskDao.setDeletedStatusOfTask(taskId, isDeleted, time, updatedAt)
    }

    suspend fun setDeletedStatusCompletedTasks(listId: Int, isDeleted: Boolean, hideCompleted: Boolean, time: LocalDateTime) {
        val updatedAt = Instant.now()
        taskDao.setDeletedStatusCompletedTasksOfCurrentList(listId, isDeleted, hideCompleted, time, updatedAt)
    }

    suspend fun setDeletedStatusCompletedImportantTasks(isDeleted: Boolean, hideCompleted: Boolean, time: LocalDateTime) {
        val updatedAt = Instant.now()
        taskDao.setDeletedStatusCompletedImportantTasks(isDeleted, hideCompleted, time, updatedAt)
    }

    suspend fun setDeletedStatusAllCompletedTasks(isDeleted: Boolean, hideCompleted: Boolean, time: LocalDateTime) {
        val updatedAt = Instant.now()
        taskDao.setDeletedStatusAllCompletedTasks(isDeleted, hideCompleted, time, updatedAt)
    }

    suspend fun setDeletedStatusCompletedTasksOfToday(isDeleted: Boolean, hideCompleted: Boolean, time: LocalDateTime) {
        val updatedAt = Instant.now()
        taskDao.setDeletedStatusCompletedTasksOfToday(isDeleted, hideCompleted, time, updatedAt)
    }

    suspend fun setDeletedStatusCompletedOverdueTasks(
        isDeleted: Boolean,
        startTime: LocalDateTime,
        hideCompleted: Boolean,
        endTime: LocalDateTime
    ) {
        // Unlike its siblings, this takes explicit startTime and endTime and forwards them in its
        // own parameter order, with hideCompleted between them.
        val updatedAt = Instant.now()
        taskDao.setDeletedStatusCompletedOverdueTasks(isDeleted, startTime, hideCompleted, endTime, updatedAt)
    }

    suspend fun setDeletedStatusCompletedUpcomingTasks(isDeleted: Boolean, hideCompleted: Boolean, time: LocalDateTime) {
        val updatedAt = Instant.now()
        taskDao.setDeletedStatusCompletedUpcomingTasks(isDeleted, hideCompleted, time, updatedAt)
    }

    suspend fun setDeletedStatusCompletedTasksOfThisWeek(isDeleted: Boolean, firstDayOfWeek: Int, hideCompleted: Boolean, time: LocalDateTime) {
        val updatedAt = Instant.now()
        // firstDayOfWeek is moved to the first DAO argument, ahead of isDeleted, so this call does
        // not mirror the method's own parameter order.
        taskDao.setDeletedStatusCompletedTasksOfThisWeek(firstDayOfWeek, isDeleted, hideCompleted, time, updatedAt)
    }

    suspend fun getAllTasksAsList(): List<Task> {
        return taskDao.getAllTasksAsList()
    }

    suspend fun deleteTasksByListId(currentListId: Int) {
        taskDao.deleteTasksByListId(currentListId)
    }

    suspend fun deleteAllTasksForCopy() {
        taskDao.deleteAllTasksForCopy()
    }

    fun getTasksForCalendarMonth(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        sortOrder: com.lorlatra.tododo.data.preferences.datastore.CalendarSortOrder,
        hideCompleted: Boolean,
    ): Flow<List<Task>> {
        // Takes the CalendarSortOrder type rather than the Int sort code used by getTasks, and
        // forwards the date range and hideCompleted unchanged.
        return taskDao.getTasksForCalendarMonth(startDate, endDate, sortOrder, hideCompleted)
    }
}
