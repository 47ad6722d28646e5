/*
 * Robolectric tests that drive the trash screen end to end. setUp seeds three lists; the tests
 * insert tasks and mark them deleted through TaskRepository, open MainActivity and reach the trash
 * through the drawer. They then use menu items, list dialogs and touch gestures on the
 * RecyclerView, and check the database, the adapter's current list, alarms, toasts, preferences
 * and WorkManager. openTrash sets the shared controller, activity and rv fields, so the screen
 * helpers (shown, press, menu) must run after it. trashed and task only use the repository, and
 * the worker test never opens the screen.
 */
package com.lorlatra.tododo.ui.trash

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.freshHost
import com.lorlatra.tododo.ui.MainActivity
import com.lorlatra.tododo.waitFor
import com.lorlatra.tododo.worker.trash.TrashAutoDeleteWorker
import java.io.File
import java.time.Duration
import java.time.LocalDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TrashTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var tasks: TaskRepository
    /**
     * Assigned by openTrash. The recreate test reassigns activity and rv after
     * controller.recreate, because the old instances belong to the destroyed screen.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var rv: RecyclerView

    @Before
    fun setUp() {
        freshHost(app)
        tasks = TaskRepository(app)
        runBlocking {
            // The order of insertion matters to the filter tests, which pick Home at dialog
            // position 2 and Errands at position 3.
            ToDoListRepository(app).insertToDoList(ToDoList("Work", 1, 1))
            ToDoListRepository(app).insertToDoList(ToDoList("Home", 2, 2))
            ToDoListRepository(app).insertToDoList(ToDoList("Errands", 3, 3))
        }
    }

    /**
     * Inserts a copy of task carrying name and listId, flags the new row as deleted with a
     * deletedDate daysAgo days before now, and returns the row id. For example, daysAgo = 10 dates
     * the deletion ten days back, which the worker test compares with the auto-delete setting.
     */
    private fun trashed(name: String, listId: Int, daysAgo: Long = 0, task: Task = Task()): Int = runBlocking {
        val id = tasks.insertTask(task.copy(name = name, listId = listId)).toInt()
        tasks.setDeletedStatusOfTask(id, true, LocalDateTime.now().minusDays(daysAgo))
        id
    }

    /** Opens the trash from the drawer's Trash row. */
    private fun openTrash(): TrashFragment {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        waitFor { true }
        activity.findViewById<View>(R.id.ly_nav_draw_trash).performClick()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The test does not assume navigation is immediate: it polls until the host's primary
        // fragment is a TrashFragment.
        waitFor { host.childFragmentManager.primaryNavigationFragment is TrashFragment }
        // rv is looked up only now, once the trash fragment's view is in place.
        rv = activity.findViewById(R.id.rv_trash)
        return host.childFragmentManager.primaryNavigationFragment as TrashFragment
    }

    /**
     * Names in the adapter's current list, in display order. Callers poll it with waitFor rather
     * than reading it once right after an action.
     */
    private fun shown(): List<String> = (rv.adapter as TrashAdapter).currentList.map { it.name }

    private fun menu(id: Int) = shadowOf(activity).clickMenuItem(id)

    private fun choose(which: Int) {
        // Works only when the latest dialog is a list AlertDialog; which is the zero-based row in
        // that list.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, which, which.toLong())
    }

    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog)
        .getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /** Long-presses the row showing [name] (selection starts), or taps it once selecting. */
    private fun press(name: String, long: Boolean = true) {
        // The row lookup assumes every shown row is laid out and that child order matches the
        // adapter's list order.
        val row = rv.getChildAt(shown().indexOf(name))
        val x = row.left + 20f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Holding the finger down for 1000 ms of looper time passes the platform long-press
        // timeout, while 50 ms stays under it. The same down/up pair therefore becomes a plain
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (long) 1000 else 50))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        waitFor { true }
    }

    private fun task(id: Int) = runBlocking { tasks.getSingleTaskById(id) }

    @Test
    fun listsAllOrFilteredListAndEmptyIllustration() {
        trashed("a", 1); trashed("b", 2)
        runBlocking { tasks.insertTask(Task(name = "live", listId = 1)) }
        openTrash()
        waitFor { shown().size == 2 }
        assertEquals(setOf("a", "b"), shown().toSet())
        val illustration = activity.findViewById<View>(R.id.ly_frmnt_trash_illu_layout)
        assertEquals(View.GONE, illustration.visibility)

        menu(R.id.menu_trash_fragment_filter)
        choose(2) // "Home"
        waitFor { shown() == listOf("b") }

        menu(R.id.menu_trash_fragment_filter)
        choose(3) // "Errands": nothing deleted there
        waitFor { illustration.visibility == View.VISIBLE }
        // When the filtered list is empty, the list stays in the layout as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, rv.visibility)
        assertEquals(app.getString(R.string.trash_empty_text),
            activity.findViewById<TextView>(R.id.tv_frmnt_trash_illustration_text).text)
    }

    @Test
    fun restoreSelectedReturnsTasksAndRearmsFutureReminders() {
        val reminder = LocalDateTime.now().plusDays(1).withNano(0)
        val a = trashed("a", 1, task = Task(reminderDate = reminder))
        // b's reminder lies a day in the past, so restoring b must not add an alarm.
        val b = trashed("b", 2, task = Task(reminderDate = LocalDateTime.now().minusDays(1)))
        val c = trashed("c", 2)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        openTrash()
        waitFor { shown().size == 3 }
        press("a"); press("b", long = false)
        menu(R.id.menu_trash_fragment_restore)
        waitFor { task(a)?.deleted == false && task(b)?.deleted == false }
        assertNull(task(a)!!.deletedDate)
        assertEquals(1, task(a)!!.listId)
        assertTrue(task(c)!!.deleted)
        waitFor { shown() == listOf("c") }
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        // Exactly one alarm is expected: a's reminder tomorrow counts, and b's past reminder does
        // not.
        assertEquals(1, alarms.size)
        assertEquals(app.getString(R.string.msg_tasks_restored_string), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun selectionIsKeptWhenTheScreenIsRecreated() {
        val a = trashed("a", 1); val b = trashed("b", 1)
        openTrash()
        waitFor { shown().size == 2 }
        press("a")
        // recreate destroys the activity and builds a new one, so views taken before it belong to
        // the old screen.
        controller.recreate()
        activity = controller.get(); rv = activity.findViewById(R.id.rv_trash)
        waitFor { rv.childCount == 2 }
        // a was selected before recreation. This short tap only selects b if that selection
        // survived, and restore returning both tasks proves it did.
        press("b", long = false)
        menu(R.id.menu_trash_fragment_restore)
        waitFor { task(a)?.deleted == false && task(b)?.deleted == false }
    }

    @Test
    fun deleteSelectedRemovesTasksSubtasksAndFiles() {
        val file = File(app.filesDir, "attached/x1/note.txt").apply { parentFile!!.mkdirs(); writeText("n") }
        // attachedFiles holds a JSON array of objects with absolutePath and name.
        val files = """[{"absolutePath":"${file.absolutePath}","name":"note.txt"}]"""
        val a = trashed("a", 1, task = Task(attachedFiles = files, attachedFilesAmount = 1))
        val b = trashed("b", 1)
        // A subtask of a, which permanent deletion must remove together with its task.
        runBlocking { SubtaskRepository(app).insertSubtask(Subtask("s", false, 1, a)) }
        openTrash()
        waitFor { shown().size == 2 }
        press("a")
        menu(R.id.menu_trash_fragment_delete)
        confirm()
        waitFor { task(a) == null }
        assertNotNull(task(b))
        assertTrue(runBlocking { SubtaskRepository(app).getSubtasksByTaskIdAsList(a) }.isEmpty())
        assertFalse(file.exists())
        waitFor { shown() == listOf("b") }
    }

    @Test
    fun emptyTrashHonoursFilter() {
        val a = trashed("a", 1); val b = trashed("b", 2)
        openTrash()
        waitFor { shown().size == 2 }
        menu(R.id.menu_trash_fragment_filter)
        choose(2)
        waitFor { shown() == listOf("b") }
        menu(R.id.menu_trash_fragment_delete_all)
        confirm()
        // Emptying the trash while filtered to Home removes only b; a, in list 1, stays in the
        // trash.
        waitFor { task(b) == null }
        assertNotNull(task(a))
    }

    private fun uniqueWork() = WorkManager.getInstance(app)
        .getWorkInfosForUniqueWork("WORK_TRASH_AUTO_DELETE").get().map { it.state }

    @Test
    fun autoDeleteSettingSavedAndWorkScheduledOrCancelled() {
        val prefs = app.getSharedPreferences("data.pr", Context.MODE_PRIVATE)
        prefs.edit().putInt("trashAutoDelete", 0).commit()
        openTrash()
        menu(R.id.menu_trash_fragment_auto_delete)
        // The setting is saved as the chosen dialog position: picking row 3 stores 3, and row 0
        // stores 0.
        choose(3)
        assertEquals(3, prefs.getInt("trashAutoDelete", -1))
        waitFor { uniqueWork() == listOf(WorkInfo.State.ENQUEUED) }
        menu(R.id.menu_trash_fragment_auto_delete)
        choose(0)
        assertEquals(0, prefs.getInt("trashAutoDelete", -1))
        // Cancelled work can still be listed with a CANCELLED state. The check is therefore that
        // no entry is ENQUEUED, rather than that the list is empty.
        waitFor { uniqueWork().none { it == WorkInfo.State.ENQUEUED } }
    }

    @Test
    fun workerRemovesTasksDeletedLongerAgoThanTheSetting() {
        // With setting 1 and deletions 10 and 3 days old, the worker removes the older task and
        // keeps the newer one. The age limit for setting 1 therefore lies between those two.
        app.getSharedPreferences("data.pr", Context.MODE_PRIVATE).edit().putInt("trashAutoDelete", 1).commit()
        val old = trashed("old", 1, daysAgo = 10)
        val recent = trashed("recent", 1, daysAgo = 3)
        val request = OneTimeWorkRequest.Builder(TrashAutoDeleteWorker::class.java).build()
        WorkManager.getInstance(app).enqueue(request)
        // Polls the request until its state is finished, then requires SUCCEEDED rather than
        // FAILED or CANCELLED.
        waitFor { WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state)
        assertNull(task(old))
        assertNotNull(task(recent))
    }
}
