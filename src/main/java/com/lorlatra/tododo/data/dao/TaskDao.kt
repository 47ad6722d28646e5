/*
 * Defines the Room access layer for task rows: single-row insert, update and delete; a separate
 * copy table; soft deletion through the deleted flag, deletedDate and lastModified; and many
 * filtered, ordered reads. Screens read through getTasks and getTasksForCalendarMonth. These pick
 * one annotated query from a sort code, a view code and date windows taken from DateUtil, and
 * return a Room Flow that re-emits whenever the queried tables change. The bulk "mark completed
 * tasks deleted" actions go through the wrappers that have bodies. Each wrapper computes the same
 * kind of window and then chooses between a query that spares repeating tasks and one that does
 * not. Every query either entry point can select skips rows with deleted = 1 and applies the
 * hideCompleted check.
 */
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

/**
 * Room generates the annotated members at build time. The members with bodies are ordinary
 * interface methods running on that generated instance, so they can combine several queries with
 * DateUtil calls in one call.
 */
@Dao
interface TaskDao {

    /**
     * Returns the SQLite rowid of the new row. Under Room's default conflict strategy, inserting a
     * Task whose primary key already exists throws an exception instead of replacing the row.
     */
    @Insert
    suspend fun insert(task: Task): Long

    /**
     * Also returns the new rowid. Rows stay in copied_task_table until deleteAllTasksForCopy empties
     * the whole table.
     */
    @Insert
    suspend fun insertTaskForCopy(copiedTask: CopiedTask): Long

    /**
     * Finds the row by the entity's primary key and writes every column from the passed object. If
     * no row has that key, nothing changes and no error is raised. Columns such as lastModified
     * receive whatever the object holds, because nothing here stamps them.
     */
    @Update
    suspend fun update(task: Task)

    /**
     * This is a hard delete by primary key, unlike the flag-based soft delete used by the other
     * removal methods here, so the row cannot be restored afterwards.
     */
    @Delete
    suspend fun delete(task: Task)

    /**
     * Soft-deletes or restores one task by id without loading it first. deleted sets the flag,
     * time goes into deletedDate and instant into lastModified. time is nullable, so a caller can
     * clear deletedDate. An id that matches no row changes nothing and raises no error.
     */
    @Query(
        """
        UPDATE task_table SET deleted = :deleted, deletedDate = :time, lastModified = :instant
        WHERE id = :taskId
        """
    )
    suspend fun setDeletedStatusOfTask(
        taskId: Int,
        deleted: Boolean,
        time: LocalDateTime?,
        instant: Instant
    )

    /**
     * Physically removes every row of the list, including rows already marked deleted, so none of
     * them can be restored afterwards. copied_task_table is left as it is.
     */
    @Query("DELETE FROM task_table WHERE listId = :currentListId")
    suspend fun deleteTasksByListId(currentListId: Int)

    /**
     * One-shot read of the whole table, including completed and soft-deleted rows. There is no
     * ORDER BY, so the order is whatever SQLite returns.
     */
    @Query("SELECT * FROM task_table")
    suspend fun getAllTasksAsList(): List<Task>

    /**
     * Unordered one-shot read of every row inserted through insertTaskForCopy since the table was
     * last emptied.
     */
    @Query("SELECT * FROM copied_task_table")
    suspend fun getAllCopiedTasksAsList(): List<CopiedTask>

    @Query("DELETE FROM copied_task_table")
    suspend fun deleteAllTasksForCopy()

    /**
     * All-tasks smart view in its own manual order. Room binds hideCompleted as 0 or 1, so the
     * completed test keeps every row when it is false and only incomplete rows when it is true.
     * The name test wraps the query in % wildcards, making it a substring match. SQLite's LIKE
     * ignores case only for ASCII letters, a % or _ inside searchQuery acts as a wildcard, and a
     * NULL name never matches. Both filters recur throughout the view queries below.
     */
    @Query(
        """
        SELECT * FROM task_table
        WHERE (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY orderIdAll ASC
        """
    )
    fun getAllTasksByOrderIdAll(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    /**
     * Upcoming view in its own manual order, orderIdUpcoming. BETWEEN includes both startDate and
     * endDate, and a NULL dueDateWithTime never satisfies it, so undated tasks never appear here.
     */
    @Query(
        """
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY orderIdUpcoming ASC
        """
    )
    fun getAllUpcomingTasksByOrderIdUpcoming(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    /**
     * A row is overdue if it is due before endDate, or if it is a timed task (allDay = 0) due
     * before startDate; rows with no due date never match. Example with startDate at 14:30 today
     * and endDate at 00:00 today: a timed task due at 10:00 today fails the first test but passes
     * the second, so it is listed. An all-day task due at 00:00 today fails both tests. Anything
     * due yesterday passes the first test whatever its allDay value.
     */
    @Query(
        """
        SELECT * FROM task_table
        WHERE (dueDateWithTime < :endDate OR (allDay = 0 AND dueDateWithTime < :startDate))
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY orderIdOverdue ASC
        """
    )
    fun getAllOverdueTasksByOrderIdOverdue(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    /**
     * Uses the same inclusive date-window test as the upcoming query but orders by
     * orderIdThisWeek. getTasks fills the window from DateUtil.getStartAndEndDateOfCurrentWeek
     * using the caller's firstDayOfWeek.
     */
    @Query(
        """
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY orderIdThisWeek ASC
        """
    )
    fun getAllTasksOfThisWeekByOrderIdThisWeek(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    /**
     * Today's window comes from DateUtil.getStartAndEndDateOfToday in getTasks. Rows are ordered
     * by the separate orderIdToday column.
     */
    @Query(
        """
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY orderIdToday ASC
        """
    )
    fun getAllTasksOfTodayByOrderIdToday(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    /**
     * "Important" means priority > 0, so rows with priority zero or below are excluded. Rows are
     * ordered by orderIdPriority, the manual order column of this view.
     */
    @Query(
        """
        SELECT * FROM task_table
        WHERE priority > 0 AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY orderIdPriority ASC
        """
    )
    fun getAllImportantTasksByOrderIdPriority(
        searchQuery: String,
        hideCompleted: Boolean
    ): Flow<List<Task>>


    /**
     * Observes soft-deleted rows from every list, whether completed or not. There is no ORDER BY,
     * so the order of the emitted lists is unspecified.
     */
    @Query("SELECT * FROM task_table WHERE deleted = 1")
    fun getAllTasksMarkedAsDeleted(): Flow<List<Task>>

    /**
     * One-shot counterpart of getAllTasksMarkedAsDeleted, with the same filter and the same lack
     * of ordering.
     */
    @Query("SELECT * FROM task_table WHERE deleted = 1")
    suspend fun getAllTasksMarkedAsDeletedAsList(): List<Task>

    /**
     * Returns only the open items of one list: completed and soft-deleted rows are both excluded,
     * and the result is unordered.
     */
    @Query("SELECT * FROM task_table WHERE listId = :listId AND completed = 0 AND deleted = 0")
    suspend fun getAllTasksOfDoToListByIdAsList(listId: Int): List<Task>

    /**
     * Returns every row of the list, deleted or not, newest deletion first. SQLite sorts NULL
     * lowest, so under DESC the rows whose deletedDate is NULL come after all dated ones.
     */
    @Query("SELECT * FROM task_table WHERE listId = :listId ORDER BY deletedDate DESC")
    suspend fun getAllTasksWithDeletedTasksByListIdAsList(listId: Int): List<Task>

    /**
     * Soft-deleted rows of one list in manual order: ascending orderId, then newer created to
     * break ties, then name ignoring case. getAllTasksMarkedAsDeletedByListId uses this for any
     * listId other than -1.
     */
    @Query(
        """
        SELECT * FROM task_table
        WHERE listId = :listId AND deleted = 1
        ORDER BY orderId ASC, created DESC, name COLLATE NOCASE ASC
        """
    )
    fun getAllTasksMarkedAsDeletedByListIdAsFlow(listId: Int): Flow<List<Task>>

    /**
     * Returns open, non-deleted tasks that have any reminderDate, latest reminder first. No time
     * bound is applied, so reminders already in the past are returned too.
     */
    @Query(
        """
        SELECT * FROM task_table
        WHERE completed = 0 AND deleted = 0 AND reminderDate IS NOT NULL
        ORDER BY reminderDate DESC
        """
    )
    suspend fun getAllTasksWithReminder(): List<Task>

    /**
     * Any non-zero repetitionMode counts as repeating. Completed rows are included and
     * soft-deleted ones are not, newest created first.
     */
    @Query(
        """
        SELECT * FROM task_table
        WHERE repetitionMode != 0 AND deleted = 0
        ORDER BY created DESC
        """
    )
    suspend fun getAllTasksWithRepeat(): List<Task>

    /* functions for local search global search: start */
    @Query(
        """
        SELECT * FROM task_table
        WHERE (name LIKE '%' || :searchQuery || '%' OR notes LIKE '%' || :searchQuery || '%')
        AND (completed = 0 OR :hideCompleted = 0) AND deleted = 0
        ORDER BY name COLLATE NOCASE ASC
        """
    )
    /**
     * Global search ignores listId and matches the query in either name or notes. A row whose
     * notes are NULL can still match through its name, because the OR needs only one true side.
     */
    fun getGlobalSearchTasksByName(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE (name LIKE '%' || :searchQuery || '%' OR notes LIKE '%' || :searchQuery || '%')
        AND (completed = 0 OR :hideCompleted = 0) AND deleted = 0
        ORDER BY created DESC
        """
    )
    fun getGlobalSearchTasksByDateCreated(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE (name LIKE '%' || :searchQuery || '%' OR notes LIKE '%' || :searchQuery || '%')
        AND (completed = 0 OR :hideCompleted = 0) AND deleted = 0
        ORDER BY dueDateWithTime IS NULL, dueDateWithTime ASC
        """
    )
    /**
     * dueDateWithTime IS NULL evaluates to 0 for dated rows and 1 for undated ones. Sorting on it
     * first places undated tasks after every dated task, and the dated tasks then run in ascending
     * order.
     */
    fun getGlobalSearchTasksByDueDate(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE (name LIKE '%' || :searchQuery || '%' OR notes LIKE '%' || :searchQuery || '%')
        AND (completed = 0 OR :hideCompleted = 0) AND deleted = 0
        ORDER BY priority DESC
        """
    )
    /**
     * Highest priority first; rows that share a priority come in no defined order.
     */
    fun getGlobalSearchTasksByPriority(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT task_table.* FROM task_table
        INNER JOIN todolist_table ON task_table.listId = todolist_table.listMenuItemId
        WHERE (task_table.name LIKE '%' || :searchQuery || '%' OR notes LIKE '%' || :searchQuery || '%')
        AND (completed = 0 OR :hideCompleted = 0) AND deleted = 0
        ORDER BY todolist_table.listName COLLATE NOCASE ASC, name COLLATE NOCASE ASC
        """
    )
    fun getGlobalSearchTasksByList(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>
    /* functions for local search global search: end */


    /* functions for local search from list: start */
    @Query(
        """
        SELECT * FROM task_table
        WHERE listId = :currentListId AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY orderId ASC, created DESC, name COLLATE NOCASE ASC
        """
    )
    /**
     * Regular-list view in manual order: ascending orderId, then newest created, then name
     * ignoring case for rows still tied.
     */
    fun getTasksSortedByCustom(
        searchQuery: String,
        hideCompleted: Boolean,
        currentListId: Int
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE listId = :currentListId AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY created DESC
        """
    )
    /**
     * The per-list queries from here on share one filter: listId equals currentListId, the
     * hideCompleted and deleted checks, and the name substring match. Only their ORDER BY differs.
     */
    fun getTasksSortedByDateCreated(
        searchQuery: String,
        hideCompleted: Boolean,
        currentListId: Int
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE listId = :currentListId AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY name COLLATE NOCASE ASC
        """
    )
    fun getTasksSortedByName(
        searchQuery: String,
        hideCompleted: Boolean,
        currentListId: Int
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE listId = :currentListId AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY dueDateWithTime IS NULL, dueDateWithTime ASC
        """
    )
    /**
     * Undated tasks sort after dated ones through the IS NULL key, as in the global due-date
     * search.
     */
    fun getTasksSortedByDueDate(
        searchQuery: String,
        hideCompleted: Boolean,
        currentListId: Int
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE listId = :currentListId AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY priority DESC
        """
    )
    /**
     * Highest priority first, with no tie-breaker.
     */
    fun getTasksSortedByPriority(
        searchQuery: String,
        hideCompleted: Boolean,
        currentListId: Int
    ): Flow<List<Task>>
    /* functions for local search from task list: end */


    /* functions for data for calendar */
    @Query(
        """
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0) AND deleted = 0
        ORDER BY name COLLATE NOCASE ASC
        """
    )
    /**
     * The calendar reads have no name filter. They return every non-deleted task due inside the
     * inclusive startDate to endDate window, subject to hideCompleted. getTasksForCalendarMonth
     * chooses one of them from the CalendarSortOrder value.
     */
    fun getTasksByStartEndDateByName(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        hideCompleted: Boolean
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0) AND deleted = 0
        ORDER BY created DESC
        """
    )
    fun getTasksByStartEndDateByDateCreated(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        hideCompleted: Boolean
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0) AND deleted = 0
        ORDER BY dueDateWithTime IS NULL, dueDateWithTime ASC
        """
    )
    fun getTasksByStartEndDateByDueDate(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        hideCompleted: Boolean
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0) AND deleted = 0
        ORDER BY priority DESC, dueDateWithTime ASC
        """
    )
    /**
     * Highest priority first, and within equal priority the earlier due date first.
     */
    fun getTasksByStartEndDateByPriority(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        hideCompleted: Boolean
    ): Flow<List<Task>>
    /* functions for data for calendar end */

    @Query(
        """
        UPDATE task_table SET deleted = :deleted, deletedDate = :time, lastModified = :instant
        WHERE completed = 1 AND repetitionMode = 0
        """
    )
    /**
     * Bulk soft delete of completed, non-repeating tasks across every list; incomplete rows are
     * never touched. Rows already marked deleted still match, so calling this again overwrites
     * their deletedDate with time. The setDeletedStatusAllCompletedTasks wrapper calls this when
     * excludeRepeated is true.
     */
    suspend fun setDeletedStatusAllCompletedTasksExcludeRepeated(
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        UPDATE task_table SET deleted = :deleted, deletedDate = :time, lastModified = :instant
        WHERE completed = 1 AND repetitionMode = 0 AND dueDateWithTime BETWEEN :startDate AND :endDate
        """
    )
    /**
     * The week window is passed in by setDeletedStatusCompletedTasksOfThisWeek. Both ends are
     * inclusive here, so a task due exactly at endDate is also marked, whereas
     * getAllCompletedTasksOfThisWeekQuery leaves that instant out.
     */
    suspend fun setDeletedStatusCompletedTasksOfThisWeekExcludeRepeated(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        UPDATE task_table SET deleted = :deleted, deletedDate = :time, lastModified = :instant
        WHERE completed = 1 AND repetitionMode = 0 AND priority > 0
        """
    )
    /**
     * Marks completed, non-repeating tasks with priority > 0 in every list.
     */
    suspend fun setDeletedStatusCompletedImportantTasksExcludeRepeated(
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        UPDATE task_table SET deleted = :deleted, deletedDate = :endDate, lastModified = :instant
        WHERE completed = 1 AND repetitionMode = 0 AND dueDateWithTime < :startDate
        """
    )
    /**
     * The time written to deletedDate arrives in the parameter named endDate, which the SET clause
     * binds as :endDate; startDate serves only as the cutoff. This query tests only
     * dueDateWithTime < :startDate, without the allDay clause the overdue reads use, and rows with
     * NULL due dates never match.
     */
    suspend fun setDeletedStatusCompletedOverdueTasksExcludeRepeated(
        startDate: LocalDateTime,
        deleted: Boolean,
        endDate: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        UPDATE task_table SET deleted = :deleted, deletedDate = :time, lastModified = :instant
        WHERE completed = 1 AND repetitionMode = 0 AND dueDateWithTime BETWEEN :startDate AND :endDate
        """
    )
    /**
     * Today's window comes from setDeletedStatusCompletedTasksOfToday. The SQL is identical to the
     * this-week and upcoming variants, so the window the caller passes alone decides which rows
     * change.
     */
    suspend fun setDeletedStatusCompletedTasksOfTodayExcludeRepeated(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        UPDATE task_table SET deleted = :deleted, deletedDate = :time, lastModified = :instant
        WHERE completed = 1 AND repetitionMode = 0 AND dueDateWithTime BETWEEN :startDate AND :endDate
        """
    )
    /**
     * The upcoming window comes from DateUtil.getUpcomingStartAndEndDate through
     * setDeletedStatusCompletedUpcomingTasks.
     */
    suspend fun setDeletedStatusCompletedUpcomingTasksExcludeRepeated(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        UPDATE task_table SET deleted = :deleted, deletedDate = :time, lastModified = :instant
        WHERE completed = 1 AND repetitionMode = 0 AND listId = :currentListId
        """
    )
    /**
     * Restricted to one list by listId. The id is used exactly as passed, with no special handling
     * of the negative view codes that getTasks uses.
     */
    suspend fun setDeletedStatusCompletedTasksOfCurrentListExcludeRepeated(
        currentListId: Int,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        UPDATE task_table SET deleted = :deleted, deletedDate = :time, lastModified = :instant
        WHERE completed = 1
        """
    )
    /**
     * The variants from here on drop the repetitionMode = 0 test, so completed repeating tasks are
     * marked as well.
     */
    suspend fun setDeletedStatusAllCompletedTasks(
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        UPDATE task_table SET deleted = :deleted, deletedDate = :time, lastModified = :instant
        WHERE completed = 1 AND priority > 0
        """
    )
    /**
     * Marks every completed task with priority > 0, whether repeating or not.
     */
    suspend fun setDeletedStatusAllCompletedImportantTasks(
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        UPDATE task_table SET deleted = :deleted, deletedDate = :time, lastModified = :instant
        WHERE completed = 1 AND dueDateWithTime BETWEEN :startDate AND :endDate
        """
    )
    /**
     * Uses the same inclusive week window as the non-repeating variant, but also marks repeating
     * tasks.
     */
    suspend fun setDeletedStatusAllCompletedTasksOfThisWeek(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        UPDATE task_table SET deleted = :deleted, deletedDate = :endDate, lastModified = :instant
        WHERE completed = 1 AND dueDateWithTime < :startDate
        """
    )
    /**
     * As in the non-repeating overdue variant, the deletion time travels in the parameter named
     * endDate and only dueDateWithTime < startDate selects rows.
     */
    suspend fun setDeletedStatusAllCompletedOverdueTasks(
        startDate: LocalDateTime,
        deleted: Boolean,
        endDate: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        UPDATE task_table SET deleted = :deleted, deletedDate = :time, lastModified = :instant
        WHERE completed = 1 AND dueDateWithTime BETWEEN :startDate AND :endDate
        """
    )
    /**
     * Today's window, inclusive at both ends; repeating tasks are marked too.
     */
    suspend fun setDeletedStatusAllCompletedTasksOfToday(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    )

    @Query(
        """
        UPDATE task_table SET deleted = :deleted, deletedDate = :time, lastModified = :instant
        WHERE completed = 1 AND dueDateWithTime BETWEEN :startDate AND :endDate
        """
    )
    /**
     * Upcoming window, inclusive at both ends; repeating tasks are marked too.
     */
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
        UPDATE task_table SET deleted = :deleted, deletedDate = :time, lastModified = :instant
        WHERE completed = 1 AND listId = :currentListId
        """
    )
    /**
     * setDeletedStatusCompletedTasksOfCurrentList selects this query when excludeRepeated is
     * false.
     */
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
        // Every wrapper below follows this shape. When excludeRepeated is true it runs the
        // ExcludeRepeated query, which also requires repetitionMode = 0; when false it runs the
        // variant that marks repeating tasks too. The other arguments pass through unchanged.
        if (excludeRepeated) {
            setDeletedStatusCompletedTasksOfCurrentListExcludeRepeated(currentListId, deleted, time, instant)
        } else {
            setDeletedStatusAllCompletedTasksOfCurrentList(currentListId, deleted, time, instant)
        }
    }

    /**
     * The important-tasks pair runs across every list; no date window or list id is involved.
     */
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

    /**
     * In the else branch, Kotlin overload resolution picks the three-argument annotated query by
     * its (Boolean, LocalDateTime, Instant) signature, so this four-argument wrapper does not call
     * itself.
     */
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
        // The window is read from DateUtil each time this runs, so which rows are affected depends
        // on when it is called, not on anything the caller passes.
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
        // Calls the same DateUtil function that the upcoming branches of getTasks use.
        val (startDate, endDate) = DateUtil.getUpcomingStartAndEndDate()
        if (excludeRepeated) {
            setDeletedStatusCompletedUpcomingTasksExcludeRepeated(startDate, endDate, deleted, time, instant)
        } else {
            setDeletedStatusAllCompletedUpcomingTasks(startDate, endDate, deleted, time, instant)
        }
    }

    /**
     * The cutoff comes from the caller rather than from DateUtil. time is forwarded into the
     * queries' endDate parameter, where it becomes deletedDate.
     */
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

    suspend fun setDeletedStatusCompletedTasksOfThisWeek(
        firstDayOfWeek: Int,
        excludeRepeated: Boolean,
        deleted: Boolean,
        time: LocalDateTime,
        instant: Instant
    ) {
        // firstDayOfWeek goes straight to DateUtil, which builds the week window from it. getTasks
        // and getAllCompletedTasksOfThisWeek pass their firstDayOfWeek to the same call.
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
     * Returns null when no row has this id; soft-deleted rows are still returned.
     */
    @Query("SELECT * FROM task_table WHERE id = :taskId")
    suspend fun getSingleTaskById(taskId: Int): Task?

    @Query(
        """
        SELECT * FROM task_table
        WHERE listId = :listId
        ORDER BY orderId DESC
        LIMIT 1
        """
    )
    /**
     * Returns the list's row with the largest orderId, counting completed and soft-deleted rows,
     * or null if the list has no rows. When several rows tie on orderId, any one of them may be
     * returned.
     */
    suspend fun getTaskWithMaxOrderIdByListId(listId: Int): Task?


    @Query(
        """
        SELECT * FROM task_table
        WHERE completed = 1 AND deleted = 1
        ORDER BY deletedDate DESC
        """
    )
    /**
     * Returns rows that are completed and also marked deleted (deleted = 1), most recent deletion
     * first. Rows with a NULL deletedDate sort last under DESC.
     */
    suspend fun getAllCompletedTasks(): List<Task>

    @Query(
        """
        SELECT * FROM task_table
        WHERE completed = 1 AND deleted = 0 AND dueDateWithTime BETWEEN :startDate AND :endDate
        ORDER BY dueDateWithTime IS NULL, dueDateWithTime ASC
        """
    )
    /**
     * The caller supplies this window, and it is inclusive at both ends. The week, overdue and
     * upcoming completed reads below instead compute their windows from DateUtil. BETWEEN already
     * excludes rows with NULL due dates.
     */
    suspend fun getAllCompletedTasksOfToday(
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): List<Task>

    /**
     * Computes the week window from DateUtil for the given firstDayOfWeek and hands it to the
     * half-open query below.
     */
    suspend fun getAllCompletedTasksOfThisWeek(firstDayOfWeek: Int): List<Task> {
        val (startDate, endDate) = DateUtil.getStartAndEndDateOfCurrentWeek(
            firstDayOfWeek
        )
        return getAllCompletedTasksOfThisWeekQuery(startDate, endDate)
    }

    /**
     * BETWEEN combined with dueDateWithTime != :endDate makes the window include its start and
     * exclude its end. For instance, with startDate at 00:00 on the first day of the week and
     * endDate at 00:00 seven days later, a task due at the first midnight is kept, while one due
     * exactly at the later midnight is left out.
     */
    @Query(
        """
        SELECT * FROM task_table
        WHERE completed = 1 AND deleted = 0 AND dueDateWithTime BETWEEN :startDate AND :endDate
        AND dueDateWithTime != :endDate
        ORDER BY dueDateWithTime IS NULL, dueDateWithTime ASC
        """
    )
    suspend fun getAllCompletedTasksOfThisWeekQuery(startDate: LocalDateTime, endDate: LocalDateTime): List<Task>

    /**
     * Uses the same DateUtil pair as the overdue branches of getTasks, so completed tasks are
     * judged overdue by the same rule for timed and all-day tasks.
     */
    suspend fun getAllCompletedOverdueTasks(): List<Task> {
        val (startDate, endDate) = DateUtil.getDateOfTodayWithAndWithoutTime()
        return getAllCompletedOverdueTasksQuery(startDate, endDate)
    }


    /**
     * Applies the same overdue test as getAllOverdueTasksByOrderIdOverdue, limited to completed,
     * non-deleted rows; undated tasks never qualify.
     */
    @Query(
        """
        SELECT * FROM task_table
        WHERE completed = 1 AND deleted = 0 AND (dueDateWithTime < :endDate OR (allDay = 0 AND dueDateWithTime < :startDate))
        ORDER BY dueDateWithTime IS NULL, dueDateWithTime ASC
        """
    )
    suspend fun getAllCompletedOverdueTasksQuery(startDate: LocalDateTime, endDate: LocalDateTime): List<Task>

    /**
     * Takes the upcoming window from DateUtil and runs the half-open query below, so a completed
     * task due exactly at endDate is not returned.
     */
    suspend fun getAllCompletedUpcomingTasks(): List<Task> {
        val (startDate, endDate) = DateUtil.getUpcomingStartAndEndDate()
        return getAllCompletedUpcomingTasksQuery(startDate, endDate)
    }

    /**
     * Uses the same start-inclusive, end-exclusive window rule as the completed this-week query.
     */
    @Query(
        """
        SELECT * FROM task_table
        WHERE completed = 1 AND deleted = 0 AND dueDateWithTime BETWEEN :startDate AND :endDate
        AND dueDateWithTime != :endDate
        ORDER BY dueDateWithTime IS NULL, dueDateWithTime ASC
        """
    )
    suspend fun getAllCompletedUpcomingTasksQuery(startDate: LocalDateTime, endDate: LocalDateTime): List<Task>

    /**
     * Returns completed, non-deleted important tasks (priority > 0) from every list, unordered.
     */
    @Query("SELECT * FROM task_table WHERE completed = 1 AND deleted = 0 AND priority > 0")
    suspend fun getAllCompletedImportantTasks(): List<Task>

    // not date sorted
    @Query("SELECT * FROM task_table WHERE completed = 1 AND deleted = 0 AND listId = :currentListId")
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
        // Chooses the query in two steps: sortOrder picks the ordering, then either global search
        // or currentListId picks the filter. For example, sortOrder 2 with currentListId -4 and
        // globalSearch false reaches getAllOverdueTasksByDueDate with the pair from
        // DateUtil.getDateOfTodayWithAndWithoutTime. Each date window is computed once per call
        // and bound into the returned Flow, so later emissions keep that window as the clock moves
        // on. A sortOrder outside 0 to 5 falls back to getTasksSortedByDateCreated, with
        // currentListId used as a listId.
        return when (sortOrder) {
            0 -> {
                /* Global search terms */
                if (globalSearch && query != "") {
                    // Global search runs only when globalSearch is true and the query is
                    // non-empty; otherwise the branch for the current view applies.
                    getGlobalSearchTasksByDateCreated(query, hideCompleted)
                } else when (currentListId) {
                    -6 -> getAllTasksByDateCreated(query, hideCompleted)
                    -5 -> {
                        // The upcoming window feeds a BETWEEN test, so both of its ends are
                        // included.
                        val (startDate, endDate) = DateUtil.getUpcomingStartAndEndDate()
                        getAllUpcomingTasksByDateCreated(query, hideCompleted, startDate, endDate)
                    }
                    -4 -> {
                        // The pair fills the overdue query's startDate and endDate in that order.
                        // Swapping them would change which part of the overdue test each value
                        // feeds.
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
            // Custom order: each smart view reads its own order column (orderIdAll,
            // orderIdUpcoming, orderIdOverdue, orderIdPriority, orderIdThisWeek, orderIdToday),
            // and regular lists use orderId.
            4 -> {
                if (globalSearch && query != "") {
                    // No global-search query orders by an order column, so this branch returns the
                    // name-ordered global search, the same query sortOrder 1 uses.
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
                    else -> getTasksSortedByDueDate(query, hideCompleted, currentListId)
                }
            }
            else -> getTasksSortedByDateCreated(query, hideCompleted, currentListId)
        }
    }

    // listId -1 means all lists
    fun getAllTasksMarkedAsDeletedByListId(listId: Int): Flow<List<Task>> {
        // The all-lists flow has no ORDER BY, so its order is unspecified. A single list is
        // ordered by orderId, then created, then name.
        return if (listId == -1) getAllTasksMarkedAsDeleted()
        else getAllTasksMarkedAsDeletedByListIdAsFlow(listId)
    }

    fun getTasksForCalendarMonth(
        startDate: LocalDateTime,
        endDate: LocalDateTime,
        sortOrder: CalendarSortOrder,
        hideCompleted: Boolean
    ): Flow<List<Task>>{
        // This when is used as a value without an else, so its branches must cover every
        // CalendarSortOrder case. A new case would stop this from compiling until it gets a
        // branch.
        return when(sortOrder){
            CalendarSortOrder.BY_NAME -> getTasksByStartEndDateByName(startDate, endDate, hideCompleted)
            CalendarSortOrder.BY_DATE_CREATED -> getTasksByStartEndDateByDateCreated(startDate, endDate, hideCompleted)
            CalendarSortOrder.BY_DUE_DATE -> getTasksByStartEndDateByDueDate(startDate, endDate, hideCompleted)
            CalendarSortOrder.BY_PRIORITY -> getTasksByStartEndDateByPriority(startDate, endDate, hideCompleted)
        }
    }

    /* functions for smart lists: start */
    @Query(
        """
        SELECT * FROM task_table
        WHERE (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY name COLLATE NOCASE ASC
        """
    )
    /**
     * All-tasks smart view across every list, with the same hideCompleted and name filters as the
     * per-list queries. getTasks uses it for currentListId -6 with sortOrder 1.
     */
    fun getAllTasksByName(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY dueDateWithTime IS NULL, dueDateWithTime ASC
        """
    )
    /**
     * All-tasks view ordered by due date, with undated tasks last.
     */
    fun getAllTasksByDueDate(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY created DESC
        """
    )
    /**
     * All-tasks view, newest created first.
     */
    fun getAllTasksByDateCreated(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY priority DESC
        """
    )
    /**
     * All-tasks view, highest priority first, with no tie-breaker.
     */
    fun getAllTasksByPriority(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT task_table.* FROM task_table
        INNER JOIN todolist_table ON task_table.listId = todolist_table.listMenuItemId
        WHERE (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND task_table.name LIKE '%' || :searchQuery || '%'
        ORDER BY todolist_table.listName COLLATE NOCASE ASC
        """
    )
    /**
     * Orders by list name alone, so tasks within one list come in no defined order, whereas
     * getGlobalSearchTasksByList adds the task name as a second key. The INNER JOIN drops tasks
     * whose list row is missing.
     */
    fun getAllTasksByList(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    /**
     * Important-view variants for sortOrder 0, 1, 2, 3 and 5, all requiring priority > 0. For
     * custom order, getTasks uses getAllImportantTasksByOrderIdPriority instead.
     */
    @Query(
        """
        SELECT * FROM task_table
        WHERE priority > 0 AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY name COLLATE NOCASE ASC
        """
    )
    fun getAllImportantTasksByName(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE priority > 0 AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY created DESC
        """
    )
    fun getAllImportantTasksByDateCreated(
        searchQuery: String,
        hideCompleted: Boolean
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE priority > 0 AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY dueDateWithTime IS NULL, dueDateWithTime ASC
        """
    )
    fun getAllImportantTasksByDueDate(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE priority > 0 AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY priority DESC
        """
    )
    /**
     * Every row here has priority > 0, so the order rests on priority level alone, highest first,
     * with no tie-breaker.
     */
    fun getAllImportantTasksByPriority(
        searchQuery: String,
        hideCompleted: Boolean
    ): Flow<List<Task>>

    @Query(
        """
        SELECT task_table.* FROM task_table
        INNER JOIN todolist_table ON task_table.listId = todolist_table.listMenuItemId
        WHERE priority > 0 AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND task_table.name LIKE '%' || :searchQuery || '%'
        ORDER BY todolist_table.listName COLLATE NOCASE ASC
        """
    )
    /**
     * Same list join and single list-name key as getAllTasksByList, restricted to priority > 0.
     */
    fun getAllImportantTasksByList(searchQuery: String, hideCompleted: Boolean): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY name COLLATE NOCASE ASC
        """
    )
    /**
     * The upcoming-view variants take their inclusive window from
     * DateUtil.getUpcomingStartAndEndDate through getTasks, and rows with NULL due dates never
     * fall inside it.
     */
    fun getAllUpcomingTasksByName(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY created DESC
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
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY dueDateWithTime IS NULL, dueDateWithTime ASC
        """
    )
    /**
     * Dated rows only, earliest due first; the IS NULL key matches the shape of the other due-date
     * queries.
     */
    fun getAllUpcomingTasksByDueDate(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY priority DESC
        """
    )
    /**
     * Upcoming tasks, highest priority first, with no tie-breaker.
     */
    fun getAllUpcomingTasksByPriority(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT task_table.* FROM task_table
        INNER JOIN todolist_table ON task_table.listId = todolist_table.listMenuItemId
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND task_table.name LIKE '%' || :searchQuery || '%'
        ORDER BY todolist_table.listName COLLATE NOCASE ASC
        """
    )
    /**
     * Joined on the list table and ordered by list name only.
     */
    fun getAllUpcomingTasksByList(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE (dueDateWithTime < :endDate OR (allDay = 0 AND dueDateWithTime < :startDate))
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY name COLLATE NOCASE ASC
        """
    )
    /**
     * The overdue variants share the test explained at getAllOverdueTasksByOrderIdOverdue: any
     * task due before endDate, or a timed task (allDay = 0) due before startDate.
     */
    fun getAllOverdueTasksByName(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE (dueDateWithTime < :endDate OR (allDay = 0 AND dueDateWithTime < :startDate))
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY created DESC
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
        SELECT * FROM task_table
        WHERE (dueDateWithTime < :endDate OR (allDay = 0 AND dueDateWithTime < :startDate))
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY dueDateWithTime IS NULL, dueDateWithTime ASC
        """
    )
    /**
     * Overdue tasks ordered by due date, oldest first.
     */
    fun getAllOverdueTasksByDueDate(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE (dueDateWithTime < :endDate OR (allDay = 0 AND dueDateWithTime < :startDate))
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY priority DESC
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
        SELECT task_table.* FROM task_table
        INNER JOIN todolist_table ON task_table.listId = todolist_table.listMenuItemId
        WHERE (dueDateWithTime < :endDate OR (allDay = 0 AND dueDateWithTime < :startDate))
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND task_table.name LIKE '%' || :searchQuery || '%'
        ORDER BY todolist_table.listName COLLATE NOCASE ASC
        """
    )
    /**
     * Joined on the list table and ordered by list name only, so overdue tasks without a matching
     * list row are left out.
     */
    fun getAllOverdueTasksByList(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY name COLLATE NOCASE ASC
        """
    )
    /**
     * This-week variants: the window from DateUtil.getStartAndEndDateOfCurrentWeek includes both
     * of its ends here, whereas getAllCompletedTasksOfThisWeekQuery excludes endDate.
     */
    fun getAllTasksOfThisWeekByName(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY created DESC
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
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY dueDateWithTime IS NULL, dueDateWithTime ASC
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
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY priority DESC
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
        SELECT task_table.* FROM task_table
        INNER JOIN todolist_table ON task_table.listId = todolist_table.listMenuItemId
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND task_table.name LIKE '%' || :searchQuery || '%'
        ORDER BY todolist_table.listName COLLATE NOCASE ASC
        """
    )
    /**
     * Joined on the list table and ordered by list name only.
     */
    fun getAllTasksOfThisWeekByList(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY name COLLATE NOCASE ASC
        """
    )
    /**
     * Today-view variants use the window from DateUtil.getStartAndEndDateOfToday, inclusive at
     * both ends. Their SQL is identical to the this-week variants, so only the window the caller
     * passes differs.
     */
    fun getAllTasksOfTodayByName(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY created DESC
        """
    )
    fun getAllTasksOfTodayByDateCreated(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY dueDateWithTime IS NULL, dueDateWithTime ASC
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
        SELECT * FROM task_table
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND name LIKE '%' || :searchQuery || '%'
        ORDER BY priority DESC
        """
    )
    /**
     * Today's tasks, highest priority first, with no tie-breaker.
     */
    fun getAllTasksOfTodayByPriority(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    @Query(
        """
        SELECT task_table.* FROM task_table
        INNER JOIN todolist_table ON task_table.listId = todolist_table.listMenuItemId
        WHERE dueDateWithTime BETWEEN :startDate AND :endDate
        AND (completed = 0 OR :hideCompleted = 0)
        AND deleted = 0 AND task_table.name LIKE '%' || :searchQuery || '%'
        ORDER BY todolist_table.listName COLLATE NOCASE ASC
        """
    )
    /**
     * Joined on the list table and ordered by list name only, so today's tasks without a matching
     * list row are left out.
     */
    fun getAllTasksOfTodayByList(
        searchQuery: String,
        hideCompleted: Boolean,
        startDate: LocalDateTime,
        endDate: LocalDateTime
    ): Flow<List<Task>>

    /* functions for smart lists: end */

}
