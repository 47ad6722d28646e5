/*
 * Runs the Room repositories against an on-disk database under Robolectric, each test first
 * forgetting the cached database instance so it opens one for its own application. The first test
 * round-trips a list, a task, its subtasks and the copy tables; the second checks smart-list
 * filters, search, hide-completed and trash; the third writes a version 15 schema by hand and
 * expects the repositories to upgrade it while keeping its rows.
 */
package com.lorlatra.tododo.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.lorlatra.tododo.data.entity.CopiedSubtask
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.entity.toCopiedTask
import com.lorlatra.tododo.resetTaskDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private lateinit var context: Context

    @Before
    fun setUp() {
        // Without this, the static instance would still belong to an earlier test's application.
        resetTaskDatabase()
        context = RuntimeEnvironment.getApplication()
    }

    @Test
    fun listTaskSubtasksAndCopiedTaskRoundTrip() = runBlocking {
        val lists = ToDoListRepository(context)
        val tasks = TaskRepository(context)
        val subtasks = SubtaskRepository(context)
        // The assertions below show that this unnamed row, with -1 as its second value, is left
        // out of getAllToDoLists, while the Work row is found by its second value 1.
        lists.insertToDoList(ToDoList(null, -1, 0, 0, false, 0))
        lists.insertToDoList(ToDoList("Work", 1, 1, 3))
        val id = tasks.insertTask(Task(name = "Report", listId = 1, notes = "by Friday")).toInt()
        // Read as name, completed, order and task id, the same order as subtask_table's columns in
        // the upgrade test; only 'send' is completed.
        subtasks.insertSubtask(Subtask("draft", false, 1, id))
        subtasks.insertSubtask(Subtask("send", true, 2, id))

        assertEquals(listOf("Work"), lists.getAllToDoLists().first().map { it.listName })
        assertEquals("Work", lists.getCurrentToDoListById(1).first()?.listName)
        val task = tasks.getSingleTaskById(id)!!
        assertEquals("by Friday", task.notes)
        assertEquals(listOf("draft", "send"), subtasks.getSubtasksByTaskIdAsList(id).map { it.name })
        assertEquals(listOf("send"), subtasks.getAllCompletedSubtasksByTaskIdAsList(id).map { it.name })

        // Copying the same task twice gives two rows that both keep the original's id; nothing is
        // deduplicated.
        tasks.insertTaskForCopy(task.toCopiedTask())
        tasks.insertTaskForCopy(task.toCopiedTask())
        subtasks.insertSubTaskForCopy(CopiedSubtask("draft", false, 1, id))
        val copies = tasks.getAllCopiedTasksAsList()
        assertEquals(listOf(id, id), copies.map { it.idOfOriginalTask })
        assertEquals(1, subtasks.getCopiedSubtasksByTaskIdAsList(id).size)
        tasks.deleteAllTasksForCopy()
        assertTrue(tasks.getAllCopiedTasksAsList().isEmpty())
    }

    @Test
    fun smartFiltersSearchAndHideCompleted() = runBlocking {
        val tasks = TaskRepository(context)
        // Noon keeps today's due time inside today, and minusDays(2) gives a clearly overdue date.
        val today = LocalDate.now().atTime(12, 0)
        tasks.insertTask(Task(name = "today task", listId = 1, dueDateWithTime = today))
        tasks.insertTask(Task(name = "today done", listId = 1, dueDateWithTime = today, completed = true))
        tasks.insertTask(Task(name = "overdue task", listId = 2, dueDateWithTime = today.minusDays(2)))
        tasks.insertTask(Task(name = "important task", listId = 2, priority = 2))
        val trashed = tasks.insertTask(Task(name = "today trashed", listId = 1, dueDateWithTime = today)).toInt()
        // The trashed row drops out of every smart list below, and only the trash query returns
        // it.
        tasks.setDeletedStatusOfTask(trashed, true, LocalDateTime.now())

        // Takes only the first emission of the getTasks flow; the last two arguments stay false
        // and 2 in every call.
        fun names(listId: Int, query: String = "", hideCompleted: Boolean = false, sortOrder: Int = 1) =
            runBlocking { tasks.getTasks(query, sortOrder, hideCompleted, listId, false, 2).first().map { it.name } }

        // Judged by the expected names, -1 is today, -4 overdue, -3 the priority task and -6
        // everything not trashed.
        assertEquals(listOf("today done", "today task"), names(-1))
        assertEquals(listOf("today task"), names(-1, hideCompleted = true))
        assertEquals(listOf("today done"), names(-1, query = "done"))
        assertEquals(listOf("overdue task"), names(-4))
        assertEquals(listOf("important task"), names(-3))
        assertEquals(listOf("important task", "overdue task", "today done", "today task"), names(-6))
        // The names are sorted before comparing, so under sort order 2 the test checks only which
        // of list 1's live tasks come back, not their order.
        assertEquals(listOf("today task", "today done"), names(1, sortOrder = 2).sortedDescending())
        assertEquals(listOf("today trashed"), tasks.getAllTasksMarkedAsDeleted(-1).first().map { it.name })
    }

    @Test
    fun version15DatabaseUpgradesKeepingItsRows() = runBlocking {
        // The file must sit where the repositories open their database, so that Room finds it and
        // upgrades it instead of creating a new one.
        val file = context.getDatabasePath("task_database")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            val taskColumns = "name TEXT NOT NULL, important INTEGER NOT NULL, completed INTEGER NOT NULL, created INTEGER NOT NULL, toDoListId INTEGER NOT NULL, notes TEXT NOT NULL, dueDate INTEGER NOT NULL, dueDateWithTime INTEGER NOT NULL, dueDateText TEXT NOT NULL, dueTimeText TEXT NOT NULL, reminderDate INTEGER NOT NULL, reminderRepeat INTEGER NOT NULL, orderId INTEGER NOT NULL, subtasksCompleted INTEGER NOT NULL, allSubtaks INTEGER NOT NULL, customRepeatAmount INTEGER NOT NULL, customRepeatWhat INTEGER NOT NULL, customRepeatDaysSelection TEXT NOT NULL, customRepeatReminderDaysSelection TEXT NOT NULL, priority INTEGER NOT NULL, deleted INTEGER NOT NULL, deletedDate INTEGER NOT NULL, origRemDateForDailyRep INTEGER NOT NULL, orderIdToday INTEGER NOT NULL, orderIdUpcoming INTEGER NOT NULL, orderIdThisWeek INTEGER NOT NULL, orderIdPriority INTEGER NOT NULL, orderIdOverdue INTEGER NOT NULL, orderIdAll INTEGER NOT NULL, repeatIfUnfinished INTEGER NOT NULL, repetitionDateBasedOnFinishingDate INTEGER NOT NULL, dailyReminderRepetitionIfUnfinished INTEGER NOT NULL, resetSubtasksOnRepetition INTEGER NOT NULL, attachedFiles TEXT NOT NULL, attachedFilesAmount INTEGER NOT NULL, isExpanded INTEGER NOT NULL, autoSnoozeMinutes INTEGER NOT NULL, autoSnoozeHour INTEGER NOT NULL, id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
            execSQL("CREATE TABLE task_table ($taskColumns)")
            execSQL("CREATE TABLE subtask_table (name TEXT NOT NULL, completed INTEGER NOT NULL, orderId INTEGER NOT NULL, taskId INTEGER NOT NULL, id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            execSQL("CREATE TABLE todolist_table (listName TEXT, listMenuItemId INTEGER NOT NULL, orderId INTEGER NOT NULL, iconId INTEGER NOT NULL, hideCompleted INTEGER NOT NULL, tasksSortOrder INTEGER NOT NULL, id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            execSQL("CREATE UNIQUE INDEX index_todolist_listMenuItemId ON todolist_table(listMenuItemId)")
            execSQL("CREATE TABLE widget_table (appWidgetId INTEGER NOT NULL, listId INTEGER NOT NULL, backgroundColor INTEGER NOT NULL, transparency INTEGER NOT NULL, showListNameInOverview INTEGER NOT NULL, id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            // The copy table drops deleted and deletedDate, so its insert below has two values
            // fewer.
            execSQL("CREATE TABLE copied_task_table (${taskColumns.replace("deleted INTEGER NOT NULL, deletedDate INTEGER NOT NULL, ", "")})")
            execSQL("CREATE TABLE copied_subtask_table (name TEXT NOT NULL, completed INTEGER NOT NULL, orderId INTEGER NOT NULL, taskId INTEGER NOT NULL, id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            val due = LocalDateTime.of(2024, 5, 1, 9, 30)
            // Stored in the system zone, so reading back 09:30 holds in any time zone.
            val dueMillis = due.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
            execSQL("INSERT INTO task_table VALUES ('Old task', 0, 0, $dueMillis, 3, 'n', 0, $dueMillis, '', '', 0, 2, 1, 0, 1, 1, 0, '', '', 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, '[]', 0, 0, 0, 0, 7)")
            // Row id 1 but listMenuItemId 3; getSingleToDoListById(3) below finds 'Home', so that
            // lookup goes by listMenuItemId.
            execSQL("INSERT INTO todolist_table VALUES ('Home', 3, 1, 0, 0, 0, 1)")
            execSQL("INSERT INTO subtask_table VALUES ('sub', 0, 1, 7, 1)")
            execSQL("INSERT INTO copied_task_table VALUES ('Copy', 0, 0, $dueMillis, 3, 'n', 0, $dueMillis, '', '', 0, 2, 1, 0, 1, 1, 0, '', '', 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, '[]', 0, 0, 0, 0, 12)")
            // Its taskId is 12, the copy row's id, and the lookup below uses
            // copy.idOfOriginalTask, so after the upgrade that field holds 12.
            execSQL("INSERT INTO copied_subtask_table VALUES ('copied sub', 0, 1, 12, 1)")
            // Sets SQLite's user_version, which Room reads as the schema version; closing the file
            // lets Room open it on its own.
            version = 15
            close()
        }

        val task = TaskRepository(context).getSingleTaskById(7)!!
        assertEquals("Old task", task.name)
        assertEquals(3, task.listId)
        assertEquals(LocalDateTime.of(2024, 5, 1, 9, 30), task.dueDateWithTime)
        assertEquals(false, task.allDay)
        assertEquals(null, task.reminderDate)
        assertEquals(2, task.repetitionMode)
        assertEquals(1, task.allSubtasks)
        assertEquals("Home", ToDoListRepository(context).getSingleToDoListById(3)?.listName)
        assertEquals(listOf("sub"), SubtaskRepository(context).getSubtasksByTaskIdAsList(7).map { it.name })
        val copy = TaskRepository(context).getAllCopiedTasksAsList().single()
        assertEquals(listOf("Copy", LocalDateTime.of(2024, 5, 1, 9, 30), 3), listOf(copy.name, copy.dueDateWithTime, copy.listId))
        assertEquals(listOf("copied sub"), SubtaskRepository(context).getCopiedSubtasksByTaskIdAsList(copy.idOfOriginalTask).map { it.name })
    }
}
