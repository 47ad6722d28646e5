package com.lorlatra.tododo.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.lorlatra.tododo.data.entity.CopiedTask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.preferences.datastore.CalendarSortOrder
import com.lorlatra.tododo.util.DateUtil
import java.time.Instant
import java.time.LocalDateTime
import kotlinx.coroutines.flow.Flow

@Dao
interface TaskDao {

    /**
     * Returns the SQLite rowid of the new row.
     */
    @Insert
    suspend fun insert(task: Task): Long

    /**
     * Also returns the new rowid. Rows stay in tasks_to_copy until deleteAllTasksForCopy empties
     * the whole table.
     */
    @Insert
    suspend fun insertTaskForCopy(copiedTask: CopiedTask): Long

    /**
     * Matches the row by primary key. A task whose key is not in the table changes nothing.
     */
    @Update
    suspend fun update(task: Task)

    /**
     * Matches by primary key and removes the row outright.
     */
    @Delete
    suspend fun delete(task: Task)

    /**
     * Sets the flag and both timestamps in one statement, so they always change together. An
     * unknown taskId matches no row, and the call completes without error.
     */
    @Query(
        """
        UPDATE tasks SET 
        isDeleted = :deleted,
        lastModified = :time,
        lastSyncModified = :instant
        WHERE task_id = :taskId
        """
    )
    suspend fun setDeletedStatusOfTask(
        taskId: Int,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    /**
     * Removes every row of the list outright, completed or not.
     */
    @Query("DELETE FROM tasks WHERE list_id = :currentListId")
    suspend fun deleteTasksByListId(currentListId: Int)

    @Query("SELECT * FROM tasks")
    suspend fun getAllTasksAsList(): List<Task>

    @Query("SELECT * FROM tasks_to_copy")
    suspend fun getAllCopiedTasksAsList(): List<CopiedTask>

    @Query("DELETE FROM tasks_to_copy")
    suspend fun deleteAllTasksForCopy()

    /**
     * Returns only uncompleted tasks. With no ORDER BY, the order is whatever SQLite returns.
     */
    @Query("SELECT * FROM tasks WHERE is_completed = 0")
    fun getAllTasksByOrderIdAll(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    /**
     * NOT BETWEEN on a NULL due_date yields NULL, not true, so the IS NULL test is what keeps
     * tasks without a due date in this result. BETWEEN includes both bounds, so a due_date equal
     * to startDate or endDate is left out.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE (due_date NOT BETWEEN :startDate AND :endDate OR due_date IS NULL) 
        AND (is_completed = 0 OR :hideCompleted = 0)
        """
    )
    fun getAllUpcomingTasksByOrderIdUpcoming(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    /**
     * due_date < :startDate is NULL for a task without a due date, so undated tasks never count as
     * overdue.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE (due_date < :startDate) 
        AND (is_completed = 0 OR :hideCompleted = 0)
        """
    )
    fun getAllOverdueTasksByOrderIdOverdue(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    /**
     * BETWEEN includes both ends, so a task due exactly at startDate or endDate is in range. Rows
     * with a NULL due_date never match.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE due_date BETWEEN :startDate AND :endDate 
        AND (is_completed = 0 OR :hideCompleted = 0)
        """
    )
    fun getAllTasksOfThisWeekByOrderIdThisWeek(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks
        WHERE due_date BETWEEN :startDate AND :endDate 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY due_date ASC
        """
    )
    /**
     * Sorted by due_date ascending, so the earliest task of the day comes first.
     */
    fun getAllTasksOfTodayByOrderIdToday(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    /**
     * Room binds a Boolean as 1 or 0. With hideCompleted false the second test is always true and
     * completed tasks are included. With hideCompleted true only rows with is_completed = 0 pass.
     * The other smart-list queries use the same test.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE is_important = 1 
        AND (is_completed = 0 OR :hideCompleted = 0)
        """
    )
    fun getAllImportantTasksByOrderIdPriority(
        searchQuery: String,
        hideCompleted: Boolean
    ): Flow<List<Task>>


    /**
     * Selects uncompleted rows whose deleted_time is -1. There is no ORDER BY, so callers cannot
     * rely on row order.
     */
    @Query("SELECT * FROM tasks WHERE is_completed = 0 AND deleted_time = -1")
    fun getAllTasksMarkedAsDeleted(): Flow<List<Task>>

    @Query("SELECT * FROM tasks WHERE is_completed = 0 AND deleted_time = -1")
    suspend fun getAllTasksMarkedAsDeletedAsList(): List<Task>

    @Query("SELECT * FROM tasks WHERE list_id = :listId AND is_completed = 0 AND deleted_time = -1")
    suspend fun getAllTasksOfDoToListByIdAsList(listId: Int): List<Task>

    /**
     * Includes every row of the list regardless of completion. Rows with deleted_time -1 sort
     * after any larger value.
     */
    @Query("SELECT * FROM tasks WHERE list_id = :listId ORDER BY deleted_time DESC")
    suspend fun getAllTasksWithDeletedTasksByListIdAsList(listId: Int): List<Task>

    /**
     * Sorts by custom order first. Equal custom_order falls back to newest epoch_millis, then to
     * the name ignoring ASCII case.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE list_id = :listId AND is_completed = 0 AND deleted_time = -1 
        ORDER BY custom_order ASC, epoch_millis DESC, task_name COLLATE NOCASE ASC
        """
    )
    fun getAllTasksMarkedAsDeletedByListIdAsFlow(listId: Int): Flow<List<Task>>

    /**
     * Only uncompleted tasks that have a reminder, latest reminder first.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE is_completed = 0 AND reminder IS NOT NULL 
        ORDER BY reminder DESC
        """
    )
    suspend fun getAllTasksWithReminder(): List<Task>

    /**
     * Only uncompleted tasks with a repeat_setting, newest creation first.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE is_completed = 0 AND repeat_setting IS NOT NULL 
        ORDER BY epoch_millis DESC
        """
    )
    suspend fun getAllTasksWithRepeat(): List<Task>

    /* functions for local search global search: start */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE task_name LIKE '%' || :searchQuery || '%' AND is_completed = 0
        """
    )
    /**
     * Surrounding the query with '%' matches it anywhere in task_name. SQLite's LIKE ignores case
     * only for ASCII letters, and a % or _ typed by the user acts as a wildcard. A NULL task_name
     * never matches. There is no ORDER BY, so row order is not defined.
     */
    fun getGlobalSearchTasksByName(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    /**
     * A match in either task_name or note is enough. A NULL note only makes that half of the OR
     * NULL, so a task_name match still returns the row.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE (task_name LIKE '%' || :searchQuery || '%'
        OR note LIKE '%' || :searchQuery || '%') AND is_completed = 0
        ORDER BY epoch_millis DESC
        """
    )
    fun getGlobalSearchTasksByDateCreated(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    /**
     * In SQLite < binds tighter than =, so the first sort key reads (add_time_stamp < due_date) =
     * 1. It is NULL when either column is NULL, and otherwise 0 or 1. Ascending order puts NULL
     * first, then 0, then 1. With add_time_stamp 5, a due_date of 3 gives 0 and a due_date of 9
     * gives 1. The second key ranks rows the same way, so rows with equal keys keep no defined
     * order.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE (task_name LIKE '%' || :searchQuery || '%'
        OR note LIKE '%' || :searchQuery || '%') AND is_completed = 0
        ORDER BY add_time_stamp < due_date = 1, add_time_stamp < due_date ASC
        """
    )
    fun getGlobalSearchTasksByDueDate(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE (task_name LIKE '%' || :searchQuery || '%'
        OR note LIKE '%' || :searchQuery || '%') AND is_completed = 0
        ORDER BY is_important DESC
        """
    )
    fun getGlobalSearchTasksByPriority(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    /**
     * Matches on the list's name, not the task's. The INNER JOIN drops tasks whose list_id has no
     * row in list_table. == is the same operator as = in SQLite.
     */
    @Query(
        """
        SELECT * FROM tasks
        INNER JOIN list_table ON tasks.list_id = list_table.list_id
        WHERE (list_table.list_name LIKE '%' || :searchQuery || '%') AND is_completed == 0
        ORDER BY task_name COLLATE NOCASE ASC
        """
    )
    fun getGlobalSearchTasksByList(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>
    /* functions for local search global search: end */


    /* functions for local search from list: start */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE list_id = :currentListId AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY custom_order ASC, epoch_millis DESC, task_name COLLATE NOCASE ASC
        """
    )
    fun getTasksSortedByCustom(
        searchQuery: String,
        hideCompleted: Boolean,
        currentListId: Int
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE list_id = :currentListId AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY epoch_millis DESC
        """
    )
    fun getTasksSortedByDateCreated(
        searchQuery: String,
        hideCompleted: Boolean,
        currentListId: Int
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE list_id = :currentListId AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY task_name COLLATE NOCASE ASC
        """
    )
    fun getTasksSortedByName(
        searchQuery: String,
        hideCompleted: Boolean,
        currentListId: Int
    ): Flow<List<Task>>

    /**
     * Uses the same (add_time_stamp < due_date) ordering as the global due-date search, scoped to
     * one list.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE list_id = :currentListId AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY add_time_stamp < due_date = 1, add_time_stamp < due_date ASC
        """
    )
    fun getTasksSortedByDueDate(
        searchQuery: String,
        hideCompleted: Boolean,
        currentListId: Int
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE list_id = :currentListId AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY is_important DESC
        """
    )
    fun getTasksSortedByPriority(
        searchQuery: String,
        hideCompleted: Boolean,
        currentListId: Int
    ): Flow<List<Task>>
    /* functions for local search from task list: end */


    /* functions for data for calendar */
    @Query(
        """
    SELECT * FROM tasks 
    WHERE due_date BETWEEN :startDate AND :endDate
    ORDER BY task_name COLLATE NOCASE ASC
    """
    )
    /**
     * The range includes both ends. Tasks without a due date never appear in the calendar.
     */
    fun getTasksByStartEndDateByName(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        hideCompleted: Boolean
    ): Flow<List<Task>>

    @Query(
        """
    SELECT * FROM tasks 
    WHERE due_date BETWEEN :startDate AND :endDate
    ORDER BY epoch_millis DESC
    """
    )
    fun getTasksByStartEndDateByDateCreated(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        hideCompleted: Boolean
    ): Flow<List<Task>>

    @Query(
        """
    SELECT * FROM tasks 
    WHERE due_date BETWEEN :startDate AND :endDate
    ORDER BY add_time_stamp < due_date = 1, add_time_stamp < due_date ASC
    """
    )
    fun getTasksByStartEndDateByDueDate(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        hideCompleted: Boolean
    ): Flow<List<Task>>

    /**
     * Important tasks come first, and each group is ordered by earliest due date.
     */
    @Query(
        """
    SELECT * FROM tasks 
    WHERE due_date BETWEEN :startDate AND :endDate
    ORDER BY is_important DESC, due_date ASC
    """
    )
    fun getTasksByStartEndDateByPriority(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        hideCompleted: Boolean
    ): Flow<List<Task>>
    /* functions for data for calendar end */

    @Query(
        """
        DELETE FROM tasks 
        WHERE is_completed = 1
        """
    )
    /**
     * Removes every completed row in every list from tasks, instead of flagging it.
     */
    suspend fun setDeletedStatusAllCompletedTasksExcludeRepeated(
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    /**
     * date() reduces due_date to its calendar date before the range test. NULL due dates never
     * match, so completed tasks without a due date are kept.
     */
    @Query(
        """
        DELETE FROM tasks 
        WHERE is_completed = 1 AND date(due_date) BETWEEN :startDate AND :endDate
        """
    )
    suspend fun setDeletedStatusCompletedTasksOfThisWeekExcludeRepeated(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        DELETE FROM tasks 
        WHERE is_completed = 1 AND is_important = 1
        """
    )
    suspend fun setDeletedStatusCompletedImportantTasksExcludeRepeated(
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    /**
     * date(due_date) < :startDate is NULL for undated tasks, so completed tasks without a due date
     * survive.
     */
    @Query(
        """
        DELETE FROM tasks 
        WHERE is_completed = 1 AND date(due_date) < :startDate
        """
    )
    suspend fun setDeletedStatusCompletedOverdueTasksExcludeRepeated(
        startDate: LocalDateTime,
        deleted: Boolean,
        endDate: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        DELETE FROM tasks 
        WHERE is_completed = 1 AND date(due_date) BETWEEN :startDate AND :endDate
        """
    )
    suspend fun setDeletedStatusCompletedTasksOfTodayExcludeRepeated(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        DELETE FROM tasks 
        WHERE is_completed = 1 AND date(due_date) BETWEEN :startDate AND :endDate
        """
    )
    suspend fun setDeletedStatusCompletedUpcomingTasksExcludeRepeated(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    /**
     * Limited to one list; completed tasks in other lists are kept.
     */
    @Query(
        """
        DELETE FROM tasks 
        WHERE is_completed = 1 AND list_id = :currentListId
        """
    )
    suspend fun setDeletedStatusCompletedTasksOfCurrentListExcludeRepeated(
        currentListId: Int,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    @Query("DELETE FROM tasks WHERE is_completed = 1")
    suspend fun setDeletedStatusAllCompletedTasks(
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        DELETE FROM tasks 
        WHERE is_important = 1 AND is_completed = 1 
        """
    )
    suspend fun setDeletedStatusAllCompletedImportantTasks(
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        DELETE FROM tasks 
        WHERE date(due_date) BETWEEN :startDate AND :endDate AND is_completed = 1
        """
    )
    suspend fun setDeletedStatusAllCompletedTasksOfThisWeek(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    /**
     * Undated completed tasks never satisfy the comparison and are kept.
     */
    @Query(
        """
        DELETE FROM tasks 
        WHERE date(due_date) < :startDate AND is_completed = 1
        """
    )
    suspend fun setDeletedStatusAllCompletedOverdueTasks(
        startDate: LocalDateTime,
        deleted: Boolean,
        endDate: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        DELETE FROM tasks 
        WHERE date(due_date) BETWEEN :startDate AND :endDate AND is_completed = 1 
        """
    )
    suspend fun setDeletedStatusAllCompletedTasksOfToday(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        DELETE FROM tasks 
        WHERE date(due_date) BETWEEN :startDate AND :endDate AND is_completed = 1
        """
    )
    suspend fun setDeletedStatusAllCompletedUpcomingTasks(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    // delete all but only for current list
    @Query(
        """
        DELETE FROM tasks 
        WHERE is_completed = 1 AND list_id = :currentListId
        """
    )
    suspend fun setDeletedStatusAllCompletedTasksOfCurrentList(
        currentListId: Int,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    /* excludeRepeated selects the query variant that leaves repeating tasks untouched */
    suspend fun setDeletedStatusCompletedTasksOfCurrentList(
        currentListId: Int,
        excludeRepeated: Boolean,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    ) {
        if (excludeRepeated) {
            setDeletedStatusCompletedTasksOfCurrentListExcludeRepeated(currentListId, deleted, time, instant)
        } else {
            setDeletedStatusAllCompletedTasksOfCurrentList(currentListId, deleted, time, instant)
        }
    }

    suspend fun setDeletedStatusCompletedImportantTasks(
        excludeRepeated: Boolean,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    ) {
        if (excludeRepeated) {
            setDeletedStatusCompletedImportantTasksExcludeRepeated(deleted, time, instant)
        } else {
            setDeletedStatusAllCompletedImportantTasks(deleted, time, instant)
        }
    }

    suspend fun setDeletedStatusAllCompletedTasks(
        excludeRepeated: Boolean,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    ) {
        if (excludeRepeated) {
            setDeletedStatusAllCompletedTasksExcludeRepeated(deleted, time, instant)
        } else {
            setDeletedStatusAllCompletedTasks(deleted, time, instant)
        }
    }

    suspend fun setDeletedStatusCompletedTasksOfToday(
        excludeRepeated: Boolean,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    ) {
        // The today window comes from DateUtil at call time, and tasks due outside it are left
        // alone.
        val (startDate, endDate) = DateUtil.getStartAndEndDateOfToday()
        if (excludeRepeated) {
            setDeletedStatusCompletedTasksOfTodayExcludeRepeated(startDate, endDate, deleted, time, instant)
        } else {
            setDeletedStatusAllCompletedTasksOfToday(startDate, endDate, deleted, time, instant)
        }
    }

    suspend fun setDeletedStatusCompletedUpcomingTasks(
        excludeRepeated: Boolean,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    ) {
        val (startDate, endDate) = DateUtil.getUpcomingStartAndEndDate()
        if (excludeRepeated) {
            setDeletedStatusCompletedUpcomingTasksExcludeRepeated(startDate, endDate, deleted, time, instant)
        } else {
            setDeletedStatusAllCompletedUpcomingTasks(startDate, endDate, deleted, time, instant)
        }
    }

    suspend fun setDeletedStatusCompletedOverdueTasks(
        excludeRepeated: Boolean,
        startDate: LocalDateTime,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    ) {
        if (excludeRepeated) {
            setDeletedStatusCompletedOverdueTasksExcludeRepeated(startDate, deleted, time, instant)
        } else {
            setDeletedStatusAllCompletedOverdueTasks(startDate, deleted, time, instant)
        }
    }

    /**
     * firstDayOfWeek decides where DateUtil starts the current week. The window is computed at
     * call time.
     */
    suspend fun setDeletedStatusCompletedTasksOfThisWeek(
        firstDayOfWeek: Int,
        excludeRepeated: Boolean,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    ) {
        val (startDate, endDate) = DateUtil.getStartAndEndDateOfCurrentWeek(
            firstDayOfWeek
        )
        if (excludeRepeated) {
            setDeletedStatusCompletedTasksOfThisWeekExcludeRepeated(startDate, endDate, deleted, time, instant)
        } else {
            setDeletedStatusAllCompletedTasksOfThisWeek(startDate, endDate, deleted, time, instant)
        }
    }

    /**
     * The return type is non-null, so the id must belong to an existing row.
     */
    @Query("SELECT * FROM tasks WHERE task_id = :taskId")
    suspend fun getSingleTaskById(taskId: Int): Task

    /**
     * Returns the row with the highest custom_order in the list, and ties are broken arbitrarily.
     * The return type is non-null, so callers need the list to hold at least one task.
     */
    @Query(
        """SELECT * FROM tasks 
            WHERE list_id = :listId 
            ORDER BY custom_order DESC 
            LIMIT 1"""
    )
    suspend fun getTaskWithMaxOrderIdByListId(listId: Int): Task


    /**
     * Only rows whose deleted_time is not -1 are returned, largest deleted_time first.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE is_completed = 1 AND deleted_time != -1
        ORDER BY deleted_time DESC
        """
    )
    suspend fun getAllCompletedTasks(): List<Task>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE is_completed = 1 AND date(due_date) BETWEEN :startDate AND :endDate 
        ORDER BY add_time_stamp < due_date = 1, add_time_stamp < due_date ASC
        """
    )
    suspend fun getAllCompletedTasksOfToday(
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): List<Task>

    /**
     * The week window is computed at call time from firstDayOfWeek.
     */
    suspend fun getAllCompletedTasksOfThisWeek(firstDayOfWeek: Int): List<Task> {
        val (startDate, endDate) = DateUtil.getStartAndEndDateOfCurrentWeek(
            firstDayOfWeek
        )
        return getAllCompletedTasksOfThisWeekQuery(startDate, endDate)
    }

    /**
     * BETWEEN includes endDate, and the second test then drops rows whose date() equals the bound
     * endDate, so the upper end is effectively open. date() strips the time of day from due_date
     * before both comparisons. A NULL due_date never matches.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE is_completed = 1 AND date(due_date) BETWEEN :startDate AND :endDate 
        AND date(due_date) != :endDate
        ORDER BY add_time_stamp < due_date = 1, add_time_stamp < due_date ASC
        """
    )
    suspend fun getAllCompletedTasksOfThisWeekQuery(startDate: LocalDateTime, endDate: LocalDateTime): List<Task>

    /**
     * The first value from getDateOfTodayWithAndWithoutTime becomes the overdue cut-off.
     */
    suspend fun getAllCompletedOverdueTasks(): List<Task> {
        val (startDate, endDate) = DateUtil.getDateOfTodayWithAndWithoutTime()
        return getAllCompletedOverdueTasksQuery(startDate, endDate)
    }


    @Query(
        """
        SELECT * FROM tasks 
        WHERE is_completed = 1 AND date(due_date) < :startDate 
        ORDER BY add_time_stamp < due_date = 1, add_time_stamp < due_date ASC
        """
    )
    suspend fun getAllCompletedOverdueTasksQuery(startDate: LocalDateTime, endDate: LocalDateTime): List<Task>

    suspend fun getAllCompletedUpcomingTasks(): List<Task> {
        val (startDate, endDate) = DateUtil.getUpcomingStartAndEndDate()
        return getAllCompletedUpcomingTasksQuery(startDate, endDate)
    }

    /**
     * Uses the same half-open window as the this-week query: startDate is included and a date
     * equal to endDate is dropped.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE is_completed = 1 AND date(due_date) BETWEEN :startDate AND :endDate
        AND date(due_date) != :endDate
        ORDER BY add_time_stamp < due_date = 1, add_time_stamp < due_date ASC
        """
    )
    suspend fun getAllCompletedUpcomingTasksQuery(startDate: LocalDateTime, endDate: LocalDateTime): List<Task>

    @Query("SELECT * FROM tasks WHERE is_completed = 1 AND is_important = 1")
    suspend fun getAllCompletedImportantTasks(): List<Task>

    // not date sorted
    @Query("SELECT * FROM tasks WHERE is_completed = 1 AND list_id = :currentListId")
    suspend fun getAllCompetedTasksByListId(currentListId: Int): List<Task>


    /* sortOrder: 0 date created, 1 name, 2 due date, 3 priority, 4 custom, 5 list.
    * currentListId: -6 all tasks, -5 upcoming, -4 overdue, -3 important,
    * -2 this week, -1 today, any other value is a regular list */
    fun getTasks(
        query: String,
        sortOrder: Int,
        hideCompleted: Boolean,
        currentListId: Int,
        globalSearch: Boolean,
        firstDayOfWeek: Int
    ): Flow<List<Task>> {
        // The date windows below are computed once, when getTasks runs, and bound as fixed
        // arguments. Room's Flow re-runs the same statement with those same arguments whenever a
        // watched table changes. A flow kept open past midnight therefore keeps the earlier window
        // until getTasks is called again. Any sortOrder outside 0..5 falls back to date-created
        // order within currentListId.
        return when (sortOrder) {
            // A non-empty query with globalSearch set searches every list and ignores
            // currentListId. An empty query falls through to the list or smart-list branch even
            // when globalSearch is set.
            0 -> {
                /* Global search terms */
                if (globalSearch && query != "") {
                    getGlobalSearchTasksByDateCreated(query, hideCompleted)
                } else when (currentListId) {
                    -6 -> getAllTasksByDateCreated(query, hideCompleted)
                    -5 -> {
                        val (startDate, endDate) = DateUtil.getUpcomingStartAndEndDate()
                        getAllUpcomingTasksByDateCreated(query, hideCompleted, startDate, endDate)
                    }
                    -4 -> {
                        val (startDate, endDate) = DateUtil.getDateOfTodayWithAndWithoutTime()
                        getAllOverdueTasksByDateCreated(query, hideCompleted, startDate, endDate)
                    }
                    -3 -> getAllImportantTasksByDateCreated(query, hideCompleted)
                    -2 -> {
                        val (startDate, endDate) = DateUtil.getStartAndEndDateOfCurrentWeek(
                            firstDayOfWeek
                        )
                        getAllTasksOfThisWeekByDateCreated(query, hideCompleted, startDate, endDate)
                    }
                    -1 -> {
                        val (startDate, endDate) = DateUtil.getStartAndEndDateOfToday()
                        getAllTasksOfTodayByDateCreated(query, hideCompleted, startDate, endDate)
                    }
                    else -> getTasksSortedByDateCreated(query, hideCompleted, currentListId)
                }
            }
            1 -> {
                if (globalSearch && query != "") {
                    getGlobalSearchTasksByName(query, hideCompleted)
                } else when (currentListId) {
                    -6 -> getAllTasksByName(query, hideCompleted)
                    -5 -> {
                        val (startDate, endDate) = DateUtil.getUpcomingStartAndEndDate()
                        getAllUpcomingTasksByName(query, hideCompleted, startDate, endDate)
                    }
                    -4 -> {
                        val (startDate, endDate) = DateUtil.getDateOfTodayWithAndWithoutTime()
                        getAllOverdueTasksByName(query, hideCompleted, startDate, endDate)
                    }
                    -3 -> getAllImportantTasksByName(query, hideCompleted)
                    -2 -> {
                        val (startDate, endDate) = DateUtil.getStartAndEndDateOfCurrentWeek(
                            firstDayOfWeek
                        )
                        getAllTasksOfThisWeekByName(query, hideCompleted, startDate, endDate)
                    }
                    -1 -> {
                        val (startDate, endDate) = DateUtil.getStartAndEndDateOfToday()
                        getAllTasksOfTodayByName(query, hideCompleted, startDate, endDate)
                    }
                    else -> getTasksSortedByName(query, hideCompleted, currentListId)
                }
            }
            2 -> {
                if (globalSearch && query != "") {
                    getGlobalSearchTasksByDueDate(query, hideCompleted)
                } else when (currentListId) {
                    -6 -> getAllTasksByDueDate(query, hideCompleted)
                    -5 -> {
                        val (startDate, endDate) = DateUtil.getUpcomingStartAndEndDate()
                        getAllUpcomingTasksByDueDate(query, hideCompleted, startDate, endDate)
                    }
                    -4 -> {
                        val (startDate, endDate) = DateUtil.getDateOfTodayWithAndWithoutTime()
                        getAllOverdueTasksByDueDate(query, hideCompleted, startDate, endDate)
                    }
                    -3 -> getAllImportantTasksByDueDate(query, hideCompleted)
                    -2 -> {
                        val (startDate, endDate) = DateUtil.getStartAndEndDateOfCurrentWeek(
                            firstDayOfWeek
                        )
                        getAllTasksOfThisWeekByDueDate(query, hideCompleted, startDate, endDate)
                    }
                    -1 -> {
                        val (startDate, endDate) = DateUtil.getStartAndEndDateOfToday()
                        getAllTasksOfTodayByDueDate(query, hideCompleted, startDate, endDate)
                    }
                    else -> getTasksSortedByDueDate(query, hideCompleted, currentListId)
                }
            }
            3 -> {
                if (globalSearch && query != "") {
                    getGlobalSearchTasksByPriority(query, hideCompleted)
                } else when (currentListId) {
                    -6 -> getAllTasksByPriority(query, hideCompleted)
                    -5 -> {
                        val (startDate, endDate) = DateUtil.getUpcomingStartAndEndDate()
                        getAllUpcomingTasksByPriority(query, hideCompleted, startDate, endDate)
                    }
                    -4 -> {
                        val (startDate, endDate) = DateUtil.getDateOfTodayWithAndWithoutTime()
                        getAllOverdueTasksByPriority(query, hideCompleted, startDate, endDate)
                    }
                    -3 -> getAllImportantTasksByPriority(query, hideCompleted)
                    -2 -> {
                        val (startDate, endDate) = DateUtil.getStartAndEndDateOfCurrentWeek(
                            firstDayOfWeek
                        )
                        getAllTasksOfThisWeekByPriority(query, hideCompleted, startDate, endDate)
                    }
                    -1 -> {
                        val (startDate, endDate) = DateUtil.getStartAndEndDateOfToday()
                        getAllTasksOfTodayByPriority(query, hideCompleted, startDate, endDate)
                    }
                    else -> getTasksSortedByPriority(query, hideCompleted, currentListId)
                }
            }
            4 -> {
                if (globalSearch && query != "") {
                    getGlobalSearchTasksByName(query, hideCompleted)
                } else when (currentListId) {
                    -6 -> getAllTasksByOrderIdAll(query, hideCompleted)
                    -5 -> {
                        val (startDate, endDate) = DateUtil.getUpcomingStartAndEndDate()
                        getAllUpcomingTasksByOrderIdUpcoming(query, hideCompleted, startDate, endDate)
                    }
                    -4 -> {
                        val (startDate, endDate) = DateUtil.getDateOfTodayWithAndWithoutTime()
                        getAllOverdueTasksByOrderIdOverdue(query, hideCompleted, startDate, endDate)
                    }
                    -3 -> {
                        getAllImportantTasksByOrderIdPriority(query, hideCompleted)
                    }
                    -2 -> {
                        val (startDate, endDate) = DateUtil.getStartAndEndDateOfCurrentWeek(
                            firstDayOfWeek
                        )
                        getAllTasksOfThisWeekByOrderIdThisWeek(query, hideCompleted, startDate, endDate)
                    }
                    -1 -> {
                        val (startDate, endDate) = DateUtil.getStartAndEndDateOfToday()
                        getAllTasksOfTodayByOrderIdToday(query, hideCompleted, startDate, endDate)
                    }
                    else -> getTasksSortedByCustom(query, hideCompleted, currentListId)
                }
            }
            5 -> {
                if (globalSearch && query != "") {
                    getGlobalSearchTasksByList(query, hideCompleted)
                } else when (currentListId) {
                    -6 -> getAllTasksByList(query, hideCompleted)
                    -5 -> {
                        val (startDate, endDate) = DateUtil.getUpcomingStartAndEndDate()
                        getAllUpcomingTasksByList(query, hideCompleted, startDate, endDate)
                    }
                    -4 -> {
                        val (startDate, endDate) = DateUtil.getDateOfTodayWithAndWithoutTime()
                        getAllOverdueTasksByList(query, hideCompleted, startDate, endDate)
                    }
                    -3 -> getAllImportantTasksByList(query, hideCompleted)
                    -2 -> {
                        val (startDate, endDate) = DateUtil.getStartAndEndDateOfCurrentWeek(
                            firstDayOfWeek
                        )
                        getAllTasksOfThisWeekByList(query, hideCompleted, startDate, endDate)
                    }
                    -1 -> {
                        val (startDate, endDate) = DateUtil.getStartAndEndDateOfToday()
                        getAllTasksOfTodayByList(query, hideCompleted, startDate, endDate)
                    }
                    else -> getAllTasksByDueDate(query, hideCompleted)
                }
            }
            else -> getTasksSortedByDateCreated(query, hideCompleted, currentListId)
        }
    }

    // listId -1 means all lists
    fun getAllTasksMarkedAsDeletedByListId(listId: Int): Flow<List<Task>> {
        // The all-lists branch has no ORDER BY, while a specific list is sorted by custom order.
        return if (listId == -1) getAllTasksMarkedAsDeleted()
        else getAllTasksMarkedAsDeletedByListIdAsFlow(listId)
    }

    /**
     * when is used as an expression over CalendarSortOrder, so it must cover every enum value. A
     * new value fails to compile until it is mapped here.
     */
    fun getTasksForCalendarMonth(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        sortOrder: CalendarSortOrder,
        hideCompleted: Boolean
    ): Flow<List<Task>>{
        return when(sortOrder){
            CalendarSortOrder.BY_NAME -> getTasksByStartEndDateByName(startDate, endDate, hideCompleted)
            CalendarSortOrder.BY_DATE_CREATED -> getTasksByStartEndDateByDateCreated(startDate, endDate, hideCompleted)
            CalendarSortOrder.BY_DUE_DATE -> getTasksByStartEndDateByDueDate(startDate, endDate, hideCompleted)
            CalendarSortOrder.BY_PRIORITY -> getTasksByStartEndDateByPriority(startDate, endDate, hideCompleted)
        }
    }

    /* functions for smart lists: start */
    @Query("SELECT * FROM tasks WHERE is_completed = 0")
    fun getAllTasksByName(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    /**
     * Sorted by task name, ignoring ASCII case.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE is_completed = 0 OR :hideCompleted = 0
        ORDER BY task_name COLLATE NOCASE ASC
        """
    )
    fun getAllTasksByDueDate(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE is_completed = 0 OR :hideCompleted = 0
        ORDER BY epoch_millis DESC
        """
    )
    fun getAllTasksByDateCreated(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE is_completed = 0 OR :hideCompleted = 0
        ORDER BY is_important DESC
        """
    )
    fun getAllTasksByPriority(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    /**
     * The INNER JOIN drops tasks whose list_id has no matching list_table row. Order within one
     * list is not defined.
     */
    @Query(
        """
        SELECT * FROM tasks 
        INNER JOIN list_table ON tasks.list_id = list_table.list_id
        WHERE is_completed = 0 OR :hideCompleted = 0
        ORDER BY list_table.list_name COLLATE NOCASE ASC
        """
    )
    fun getAllTasksByList(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE is_important = 1 
        AND (is_completed = 0 OR :hideCompleted = 0)
        """
    )
    fun getAllImportantTasksByName(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE is_important = 1 AND (is_completed = 0 OR :hideCompleted = 0)         
        ORDER BY epoch_millis DESC
        """
    )
    fun getAllImportantTasksByDateCreated(
        searchQuery: String,
        hideCompleted: Boolean
    ): Flow<List<Task>>

    /**
     * SQLite sorts NULL lowest, so tasks without a due date come first here.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE is_important = 1 AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY due_date ASC
        """
    )
    fun getAllImportantTasksByDueDate(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE is_important = 1 AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY custom_order ASC, epoch_millis DESC, task_name COLLATE NOCASE ASC
        """
    )
    fun getAllImportantTasksByPriority(
        searchQuery: String,
        hideCompleted: Boolean
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        INNER JOIN list_table ON tasks.list_id = list_table.list_id
        WHERE is_important = 1 AND (is_completed = 0 OR :hideCompleted = 0) 
        ORDER BY task_name COLLATE NOCASE ASC
        """
    )
    fun getAllImportantTasksByList(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    /**
     * As in the other upcoming queries, undated tasks are kept only by the explicit IS NULL test.
     * due_date DESC then sorts them last, because SQLite ranks NULL below every value.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE (due_date NOT BETWEEN :startDate AND :endDate OR due_date IS NULL) 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY due_date DESC
        """
    )
    fun getAllUpcomingTasksByName(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE (due_date NOT BETWEEN :startDate AND :endDate OR due_date IS NULL) 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY epoch_millis DESC
        """
    )
    fun getAllUpcomingTasksByDateCreated(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE (due_date NOT BETWEEN :startDate AND :endDate OR due_date IS NULL) 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY epoch_millis DESC
        """
    )
    fun getAllUpcomingTasksByDueDate(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE (due_date NOT BETWEEN :startDate AND :endDate OR due_date IS NULL) 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY custom_order ASC, epoch_millis DESC, task_name COLLATE NOCASE ASC
        """
    )
    fun getAllUpcomingTasksByPriority(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        INNER JOIN list_table ON tasks.list_id = list_table.list_id
        WHERE (due_date NOT BETWEEN :startDate AND :endDate OR due_date IS NULL) 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY task_name COLLATE NOCASE ASC
        """
    )
    fun getAllUpcomingTasksByList(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    /**
     * Latest due date first among overdue tasks.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE (due_date < :startDate) 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY due_date DESC
        """
    )
    fun getAllOverdueTasksByName(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE (due_date < :startDate) 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY epoch_millis DESC
        """
    )
    fun getAllOverdueTasksByDateCreated(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE (due_date < :startDate) 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY epoch_millis DESC
        """
    )
    fun getAllOverdueTasksByDueDate(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE (due_date < :startDate) 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY custom_order ASC, epoch_millis DESC, task_name COLLATE NOCASE ASC
        """
    )
    fun getAllOverdueTasksByPriority(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        INNER JOIN list_table ON tasks.list_id = list_table.list_id
        WHERE (due_date < :startDate) 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY task_name COLLATE NOCASE ASC
        """
    )
    fun getAllOverdueTasksByList(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE due_date BETWEEN :startDate AND :endDate 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY due_date ASC
        """
    )
    fun getAllTasksOfThisWeekByName(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE due_date BETWEEN :startDate AND :endDate 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY epoch_millis DESC
        """
    )
    fun getAllTasksOfThisWeekByDateCreated(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE due_date BETWEEN :startDate AND :endDate 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY epoch_millis DESC
        """
    )
    fun getAllTasksOfThisWeekByDueDate(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE due_date BETWEEN :startDate AND :endDate 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY custom_order ASC, epoch_millis DESC, task_name COLLATE NOCASE ASC
        """
    )
    fun getAllTasksOfThisWeekByPriority(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        INNER JOIN list_table ON tasks.list_id = list_table.list_id
        WHERE due_date BETWEEN :startDate AND :endDate
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY task_name COLLATE NOCASE ASC
        """
    )
    fun getAllTasksOfThisWeekByList(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE due_date BETWEEN :startDate AND :endDate 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY due_date ASC
        """
    )
    fun getAllTasksOfTodayByName(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks 
        WHERE due_date BETWEEN :startDate AND :endDate 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY epoch_millis DESC
        """
    )
    fun getAllTasksOfTodayByDateCreated(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    /**
     * Uses the same two-key due-date order as the global search: NULL comparisons first, then 0,
     * then 1.
     */
    @Query(
        """
        SELECT * FROM tasks 
        WHERE due_date BETWEEN :startDate AND :endDate 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY add_time_stamp < due_date = 1, add_time_stamp < due_date ASC
        """
    )
    fun getAllTasksOfTodayByDueDate(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM tasks
        WHERE due_date BETWEEN :startDate AND :endDate 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY custom_order ASC, epoch_millis DESC, task_name COLLATE NOCASE ASC
        """
    )
    fun getAllTasksOfTodayByPriority(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    /**
     * Rows are grouped by list name, ignoring ASCII case. Within one list, rows where
     * add_time_stamp is earlier than due_date come first, then rows where it is not. Rows whose
     * comparison is NULL come last, since DESC places NULL after non-NULL in SQLite.
     */
    @Query(
        """
        SELECT * FROM tasks 
        INNER JOIN list_table ON tasks.list_id = list_table.list_id
        WHERE due_date BETWEEN :startDate AND :endDate 
        AND (is_completed = 0 OR :hideCompleted = 0)
        ORDER BY list_table.list_name COLLATE NOCASE
        ASC, add_time_stamp < due_date DESC, add_time_stamp < due_date ASC
        """
    )
    fun getAllTasksOfTodayByList(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    /* functions for smart lists: end */

}
