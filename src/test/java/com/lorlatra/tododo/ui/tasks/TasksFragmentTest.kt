/*
 * Exercises the tasks screen end to end under Robolectric. Each test seeds the repositories and
 * preferences, builds MainActivity through start(), then acts on real views, menu items, dialogs,
 * snackbars and the RecyclerView's ItemTouchHelper callback, and checks both what the list shows
 * and what the repositories hold. setUp calls freshHost, allows exact alarms and writes the two
 * lists and the preferences the screen reads, so each test begins from the same state. Database
 * writes and flows settle asynchronously, so almost every check goes through until(), which idles
 * the main looper and sleeps between retries.
 */
package com.lorlatra.tododo.ui.tasks

import android.app.AlarmManager
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.google.android.material.R as M
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.preferences.datastore.PreferencesManager
import com.lorlatra.tododo.freshHost
import com.lorlatra.tododo.reminder.AlarmService
import com.lorlatra.tododo.ui.MainActivity
import com.lorlatra.tododo.ui.addeditlist.AddEditListUiEvent
import com.lorlatra.tododo.ui.addeditlist.EditListDialogFragment
import com.lorlatra.tododo.util.ListIconProvider
import com.lorlatra.tododo.ui.copytasks.CopyTasksFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime

/** The tasks screen as MainActivity hosts it: list "Work" (id 1, sorted by name) is current, "Home" (2) exists. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TasksFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var ctl: ActivityController<MainActivity>
    /**
     * Read from ctl on each access, so it is only usable after start() has assigned ctl.
     */
    private val act get() = ctl.get()
    /**
     * These getters build a new repository on every access, each over the application context.
     */
    private val repo get() = TaskRepository(app)
    private val subs get() = SubtaskRepository(app)
    private val lists get() = ToDoListRepository(app)
    /**
     * The same SharedPreferences file that paid() and the quick-add test write raw keys into.
     */
    private val prefs get() = app.getSharedPreferences("data.pr", 0)
    /**
     * Captured once per test instance, so every date a test builds is relative to the day the test
     * starts.
     */
    private val today = LocalDate.now()

    @Before
    fun setUp() {
        freshHost(app)
        // Exact alarms must be permitted for setExactAlarm to reach the shadow AlarmManager that
        // alarms() counts.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        runBlocking {
            // Only Work gets an explicit sort order; the sort test relies on Home keeping its
            // default of 0.
            lists.insertToDoList(ToDoList("Work", 1, 1, 0, tasksSortOrder = 1))
            lists.insertToDoList(ToDoList("Home", 2, 2, 0))
            // Current list 1, swipe setting 1, review counter 0 and global search off, written
            // before any test builds the activity.
            store { updateCurrentListId(1); updateSwipeDueToday(1); updateReviewCounter(0); updateGlobalSearch(false) }
        }
    }

    @After
    fun tearDown() {
        // Guards tearDown against a test that fails before start() assigns ctl.
        if (::ctl.isInitialized) ctl.pause().stop().destroy()
    }

    /**
     * Opens a fresh PreferencesManager and runs the suspend block to completion on the test
     * thread.
     */
    private fun store(block: suspend PreferencesManager.() -> Unit) = runBlocking { PreferencesManager(app).block() }
    private fun <T> db(block: suspend () -> T) = runBlocking { block() }
    /**
     * Inserts a task named name in list (default 1), lets f alter the copy first, and returns the
     * new row id; add("B") { it.copy(completed = true) } inserts a completed B.
     */
    private fun add(name: String, list: Int = 1, f: (Task) -> Task = { it }) = db { repo.insertTask(f(Task(name = name, listId = list))).toInt() }
    /**
     * The !! throws when the row is missing, so the deletion test queries the repository directly
     * instead.
     */
    private fun task(id: Int) = db { repo.getSingleTaskById(id) }!!
    private fun list(id: Int) = db { lists.getSingleToDoListById(id) }
    /**
     * Joins each subtask's name and completed flag: a subtask "s" that is done yields "strue".
     */
    private fun subNames(t: Int) = db { subs.getSubtasksByTaskIdAsList(t) }.map { it.name + it.completed }
    /**
     * commit writes synchronously, so the flag is on disk before start() builds the activity.
     */
    private fun paid() = prefs.edit().putBoolean("proPurchaseStatus", true).commit()
    /**
     * Advances the paused main looper by ms, running everything due in that window.
     */
    private fun idle(ms: Long = 10) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun until(cond: () -> Boolean) {
        // Each of the 300 tries idles the looper for 10 ms and sleeps 5 ms so background database
        // work can finish.
        repeat(300) { if (cond()) return; idle(); Thread.sleep(5) }
        // One last check after the loop turns a timeout into a failing assertion with a message.
        assertTrue("condition not met", cond())
    }
    /**
     * Flattens the hierarchy depth-first, each parent before its children.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    /**
     * The nav host's first child fragment is the current destination, which is why the copy test
     * can cast it to CopyTasksFragment.
     */
    private fun frag() = act.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.first()
    private val tf get() = frag() as TasksFragment
    private val rv get() = tf.binding.recyclerViewTasks
    /**
     * isShown drops views whose ancestors are hidden, so collapsed or removed rows do not count.
     */
    private fun texts(id: Int) = views(rv).filter { it.id == id && it.isShown }.map { (it as TextView).text.toString() }
    private fun shown() = texts(R.id.tv_item_name)
    /**
     * Throws NoSuchElementException when no attached row shows name, so call it only after the row
     * is laid out.
     */
    private fun row(name: String) = (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_item_name)?.text == name }
    private fun box(name: String) = row(name).findViewById<CheckBox>(R.id.check_box_completed)
    private fun toolbar() = act.findViewById<Toolbar>(R.id.toolbar)
    private fun menu(id: Int) {
        // The toolbar menu may be inflated after the fragment appears, so this waits for the item
        // to be visible first.
        until { toolbar().menu.findItem(id)?.isVisible == true }
        toolbar().menu.performIdentifierAction(id, 0); idle()
    }
    /**
     * Only valid when the most recently shown dialog is an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun proSheetShown() = act.supportFragmentManager.findFragmentByTag("ProPurchaseInfo") != null
    private fun alarms() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.size
    private fun callback(): ItemTouchHelper.Callback {
        // ItemTouchHelper adds itself to the RecyclerView as an item decoration; single() asserts
        // there is exactly one.
        val helper = (0 until rv.itemDecorationCount).map { rv.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // Reading the private callback by reflection lets tests call the swipe and drag hooks
        // directly instead of faking gestures.
        return ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
    }
    private fun holder(name: String) = rv.getChildViewHolder(row(name))

    /** Clicks the action of the snackbar that shows [msg]. */
    private fun undo(msg: Int) {
        val text = app.getString(msg)
        // Waits until a visible snackbar carries exactly this message.
        until { views(tf.requireView()).any { it.id == M.id.snackbar_text && (it as TextView).text == text && it.isShown } }
        // The last match is the most recent snackbar; its text view's parent also holds the action
        // button found below.
        val bar = views(tf.requireView()).last { it.id == M.id.snackbar_text && (it as TextView).text == text }.parent as View
        bar.findViewById<View>(M.id.snackbar_action).performClick()
        // A full second lets the snackbar dismiss and the undo write reach the list.
        idle(1000)
    }

    private fun start(vararg names: String): TasksFragment {
        // setup() drives MainActivity through create, start, resume and visible.
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits for the tasks fragment to show exactly names in order; start() with no names waits
        // for an empty list.
        until { frag() is TasksFragment && shown() == names.toList() }
        return tf
    }

    @Test
    fun checkboxCompletesAndUncompletesAndUncheckAllResetsTasksAndSubtasks() {
        val a = add("A")
        // B starts completed with a completed subtask, so uncheck-all must reset both levels.
        val b = add("B") { it.copy(completed = true) }
        db { subs.insertSubtask(Subtask("s", true, 1, b)) }
        start("A", "B")
        box("A").performClick()
        until { task(a).completed && box("A").isChecked }
        box("A").performClick()
        until { !task(a).completed && !box("A").isChecked }
        menu(R.id.action_uncheck_all_tasks)
        until { !task(b).completed && !box("B").isChecked }
        // The subtask "s" is now incomplete as well.
        assertEquals(listOf("sfalse"), subNames(b))
    }

    @Test
    fun repeatingTaskMovesToItsNextDateAndUndoRestoresIt() {
        val due = today.atTime(9, 0)
        val r = add("R") { it.copy(dueDateWithTime = due, repetitionMode = 1) }
        start("R")
        box("R").performClick()
        // Checking a repeating task moves its due date later instead of completing it.
        until { task(r).dueDateWithTime!! > due }
        assertFalse(task(r).completed)
        undo(R.string.msg_task_immediate_repeat)
        // Undo restores the original due date and leaves the box unchecked.
        until { task(r).dueDateWithTime == due && !box("R").isChecked }
    }

    @Test
    fun expandingSubtasksIsAProGateWhenUnpaid() {
        val t = add("T")
        db { subs.insertSubtask(Subtask("s1", false, 1, t)) }
        start("T")
        row("T").findViewById<View>(R.id.iv_expand_task).performClick()
        // Without the purchase flag, expanding opens the purchase sheet and leaves isExpanded
        // unchanged.
        until { proSheetShown() }
        assertFalse(task(t).isExpanded)
    }

    @Test
    fun paidSubtasksExpandCheckAndAddFromTheAddRowBlankRefused() {
        paid()
        val t = add("T")
        db { subs.insertSubtask(Subtask("s1", false, 1, t)) }
        start("T")
        row("T").findViewById<View>(R.id.iv_expand_task).performClick()
        until { texts(R.id.tv_subtask_name) == listOf("s1") }
        views(rv).first { it.id == R.id.check_box_subtask_completed }.performClick()
        // Checking the only subtask updates both its row and the task's done/total counter.
        until { subNames(t) == listOf("s1true") && texts(R.id.tv_subtasks) == listOf("1/1") }
        fun addSubtask(name: String) {
            // Opens the add-subtask dialog from the expanded row, fills its single text field and
            // confirms.
            views(rv).first { it.id == R.id.bu_expanded_task_add_subtasks }.performClick(); idle()
            views(dialog().window!!.decorView).filterIsInstance<EditText>().single().setText(name)
            dialog().getButton(Dialog.BUTTON_POSITIVE).performClick(); idle()
        }
        // A whitespace-only name is refused with a toast and adds nothing, as the two-entry list
        // below shows.
        addSubtask("  ")
        assertEquals(app.getString(R.string.msg_empty_name_string), toast())
        addSubtask("s2")
        until { texts(R.id.tv_subtask_name) == listOf("s1", "s2") }
        assertEquals(listOf("s1true", "s2false"), subNames(t))
    }

    @Test
    fun swipeDeletesToTrashWithUndoOrSetsDueTodayWithUndoPerSetting() {
        // Two days ahead keeps the reminder in the future; withNano(0) keeps the stored value
        // comparable.
        val reminder = LocalDateTime.now().plusDays(2).withNano(0)
        val old = today.minusDays(3).atTime(8, 30)
        val t = add("T") { it.copy(dueDateWithTime = old, allDay = false, reminderDate = reminder) }
        // One alarm exists before the swipes, so a delete must drop the count to 0 and undo must
        // bring it back to 1.
        AlarmService(app).setExactAlarm(reminder, t, "T", 1)
        start("T")
        // setting 0: both ways delete; 1: right sets today; 2: left sets today
        for ((setting, dir) in listOf(1 to ItemTouchHelper.LEFT, 1 to ItemTouchHelper.RIGHT, 2 to ItemTouchHelper.LEFT, 2 to ItemTouchHelper.RIGHT, 0 to ItemTouchHelper.RIGHT)) {
            store { updateSwipeDueToday(setting) }
            // Waits for the view model to observe the new setting before swiping.
            until { tf.viewModel.swipeDueTodaySettings == setting }
            val toToday = (setting == 1 && dir == ItemTouchHelper.RIGHT) || (setting == 2 && dir == ItemTouchHelper.LEFT)
            // the revealed strip says "Today" exactly when the swipe sets today
            val c = Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888))
            // Draws a 200 px swipe in the chosen direction onto a 400 by 100 canvas; the shadow
            // canvas records every text drawn.
            callback().onChildDraw(c, rv, holder("T"), if (dir == ItemTouchHelper.RIGHT) 200f else -200f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true)
            // No text at all is drawn when the swipe deletes.
            assertEquals(if (toToday) listOf(app.getString(R.string.date_today_string)) else emptyList<String>(), (0 until shadowOf(c).textHistoryCount).map { shadowOf(c).getDrawnTextEvent(it).text })
            // Calls the swipe handler directly, as a finished swipe would.
            callback().onSwiped(holder("T"), dir)
            if (toToday) {
                // Only the date moves to today; the time of day, 8:30, is kept.
                until { task(t).dueDateWithTime == today.atTime(8, 30) }
                undo(R.string.msg_swipe_today)
                until { task(t).dueDateWithTime == old }
            } else {
                until { task(t).deleted && shown().isEmpty() }
                assertEquals(0, alarms())
                undo(R.string.msg_task_deleted_string)
                // Each branch ends with the task restored, so the next loop pass starts from the
                // same state.
                until { !task(t).deleted && shown() == listOf("T") }
                assertEquals(1, alarms())
            }
        }
    }

    @Test
    fun searchNarrowsTheList() {
        add("Buy milk"); add("Call Bob")
        start("Buy milk", "Call Bob")
        until { toolbar().menu.findItem(R.id.action_search) != null }
        val item = toolbar().menu.findItem(R.id.action_search)
        // The action view must be expanded before a query can be set; passing false filters on the
        // text change without submitting.
        item.expandActionView()
        (item.actionView as SearchView).setQuery("milk", false)
        until { shown() == listOf("Buy milk") }
    }

    @Test
    fun sortDialogReordersAndSavesPerListCustomIsProGateByListForFilters() {
        // Priorities are a=1, b=3 and c=2, so a priority sort listing b, c, a puts the highest
        // value first.
        add("a") { it.copy(priority = 1) }; add("b") { it.copy(priority = 3) }; add("c") { it.copy(priority = 2) }
        add("h", list = 2)
        start("a", "b", "c")
        fun choose(index: Int) {
            menu(R.id.action_sort)
            dialog().listView.performItemClick(null, index, 0); idle()
        }
        choose(3) // priority
        until { shown() == listOf("b", "c", "a") }
        assertEquals(3, list(1)!!.tasksSortOrder)
        // Only the current list stores the new order; Home keeps 0.
        assertEquals(0, list(2)!!.tasksSortOrder)
        choose(4) // custom, unpaid
        until { proSheetShown() }
        // The unpaid custom choice opens the purchase sheet and leaves the saved order at 3.
        assertEquals(3, list(1)!!.tasksSortOrder)
        until { list(-6) != null } // the filter rows MainActivity creates
        store { updateCurrentListId(-6) }
        // The filter row shows the four tasks of both lists together.
        until { tf.viewModel.currentListId == -6 && shown().size == 4 }
        choose(1) // name
        until { shown() == listOf("a", "b", "c", "h") && list(-6)!!.tasksSortOrder == 1 }
        // The sort dialog under this filter has six entries.
        assertEquals(6, dialog().listView.count)
        choose(4) // by list
        // Index 4 stores 5 here, grouping rows under one header per list, Work then Home.
        until { list(-6)!!.tasksSortOrder == 5 && texts(R.id.tv_task_item_header) == listOf("Work", "Home") }
    }

    @Test
    fun hideCompletedTogglesAndIsSavedPerList() {
        add("done") { it.copy(completed = true) }; add("open")
        start("done", "open")
        menu(R.id.action_hide_completed_tasks)
        until { shown() == listOf("open") && list(1)!!.hideCompleted }
        // The menu item's checked state follows the saved flag.
        assertTrue(toolbar().menu.findItem(R.id.action_hide_completed_tasks).isChecked)
        // Home's flag is untouched, since the setting is stored per list.
        assertFalse(list(2)!!.hideCompleted)
        menu(R.id.action_hide_completed_tasks)
        until { shown() == listOf("done", "open") && !list(1)!!.hideCompleted }
    }

    @Test
    fun dragReorderUnderCustomSortRewritesTheOrder() {
        paid()
        // Sets sort order 4 on Work directly, so dragging is enabled without going through the
        // dialog.
        db { lists.updateToDoList(list(1)!!.copy(tasksSortOrder = 4)) }
        val ids = listOf("a", "b", "c").mapIndexed { i, n -> add(n) { it.copy(orderId = i + 1) } }
        start("a", "b", "c")
        val cb = callback()
        assertTrue(cb.isLongPressDragEnabled)
        val moved = holder("a")
        // Starting a drag, moving a onto c and then clearing the view mirrors a complete
        // long-press drag.
        cb.onSelectedChanged(moved, ItemTouchHelper.ACTION_STATE_DRAG)
        cb.onMove(rv, moved, holder("c"))
        cb.clearView(rv, moved)
        // a takes position 3, and b and c each move up one: orderIds 3, 1, 2.
        until { ids.map { task(it).orderId } == listOf(3, 1, 2) }
        // Lets the adapter's update settle before reading the displayed order.
        idle(600)
        until { shown() == listOf("b", "c", "a") }
    }

    @Test
    fun deleteAllCompletedRemembersExcludeRepeating() {
        val open = add("open")
        val done = add("done") { it.copy(completed = true) }
        val rep = add("rep") { it.copy(completed = true, repetitionMode = 1, dueDateWithTime = today.atTime(9, 0)) }
        start("done", "open", "rep")
        fun openDialog(): View {
            menu(R.id.action_delete_all_completed_tasks)
            // The dialog fragment is looked up by tag and is usable only once its view exists.
            val f = tf.childFragmentManager.findFragmentByTag("deleteAllCompletedDialog") as DialogDeleteAllCompletedFragment
            until { f.view != null }
            return f.requireView()
        }
        val d = openDialog()
        val exclude = d.findViewById<CheckBox>(R.id.cb_dialog_delete_all_completed_excl_rep)
        // Unchecked by default; checking it keeps the completed repeating task rep.
        assertFalse(exclude.isChecked)
        exclude.performClick()
        d.findViewById<View>(R.id.bu_dialog_delete_all_completed_pos).performClick()
        until { task(done).deleted && shown() == listOf("open", "rep") }
        assertFalse(task(rep).deleted || task(open).deleted)
        // Under the All filter (-6) the reminders of the deleted tasks are cancelled too.
        val later = add("later", list = 2) { it.copy(completed = true, reminderDate = LocalDateTime.now().plusDays(1)) }
        AlarmService(app).setExactAlarm(task(later).reminderDate!!, later, "later", 2)
        until { list(-6) != null }
        store { updateCurrentListId(-6) }
        until { tf.viewModel.currentListId == -6 && "later" in shown() }
        val again = openDialog()
        // The exclude choice from the first run is remembered and checked again.
        assertTrue(again.findViewById<CheckBox>(R.id.cb_dialog_delete_all_completed_excl_rep).isChecked)
        again.findViewById<View>(R.id.bu_dialog_delete_all_completed_pos).performClick()
        until { task(later).deleted }
        // Deleting the completed task also cancelled its scheduled alarm.
        assertEquals(0, alarms())
    }

    @Test
    fun deleteEntireListRemovesTasksSubtasksAndListAndSwitchesToAnother() {
        val t = add("T")
        db { subs.insertSubtask(Subtask("s", false, 1, t)) }
        add("h", list = 2)
        start("T")
        menu(R.id.action_delete_entire_list)
        dialog().getButton(Dialog.BUTTON_POSITIVE).performClick()
        until { list(1) == null && shown() == listOf("h") }
        // The task row is removed, not only flagged as deleted.
        assertNull(db { repo.getSingleTaskById(t) })
        assertTrue(subNames(t).isEmpty())
        // The current list preference now points to Home.
        assertEquals(2, db { PreferencesManager(app).currentListIdFlow.first() })
        until { act.supportActionBar?.title == "Home" }
    }

    @Test
    fun shareAsTextOpensAChooserWithTheTaskLinesOrToastsWhenEmpty() {
        // Starts with no tasks, so sharing toasts instead of opening a chooser.
        start()
        menu(R.id.action_share_tasks_as_text)
        assertEquals(app.getString(R.string.msg_copy_tasks_empty_list), toast())
        val t = add("A") { it.copy(completed = true) }
        db { subs.insertSubtask(Subtask("s", false, 1, t)) }
        // Waits until the subtask reaches the screen so the shared text includes it.
        until { texts(R.id.tv_subtasks) == listOf("0/1") }
        menu(R.id.action_share_tasks_as_text)
        var chooser: Intent? = null
        // Captures the chooser intent the share action started.
        until { shadowOf(app).nextStartedActivity?.also { chooser = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        // The typed getParcelableExtra overload needs API 33 or later.
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The expected text has one line for the task and a tab-indented line for its subtask.
        assertEquals("\u2611 A\n\t\u2610 s\n", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun quickAddTurnsTheTypedNameIntoATask() {
        // The raw key turns on the quick-add row before the activity starts.
        prefs.edit().putBoolean("quickAddTasks", true).commit()
        start()
        until { tf.binding.lyQuickAdd.isShown }
        tf.binding.etQuickAddTagName.setText("Milk")
        val at = IntArray(2).also { tf.binding.ivQuickAddTask.getLocationInWindow(it) } // a finger's tap: not under the FAB
        val (x, y) = at[0] + tf.binding.ivQuickAddTask.width / 2f to at[1] + tf.binding.ivQuickAddTask.height / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Dispatching through the decor view lets whatever view lies on top at that point
            // receive the touch.
            tf.requireActivity().window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        until { shown() == listOf("Milk") }
        // The input is cleared after the task is added.
        assertEquals("", tf.binding.etQuickAddTagName.text.toString())
        // The first task in an empty list gets orderId 1.
        assertEquals(1, db { repo.getAllTasksOfDoToListByIdAsList(1) }.single().orderId)
    }

    @Test
    fun reviewPromptAfterThirtySavesEndsQuietlyAndResetsTheCounter() {
        start()
        store { updateReviewCounter(30) }
        // Waits until the view model has read the counter at its threshold value of 30.
        until { tf.viewModel.reviewCounter == 30 }
        // Posts the result the add/edit screen sends on exit, which the tasks fragment listens
        // for.
        tf.parentFragmentManager.setFragmentResult("exit_add_edit_fragment", android.os.Bundle().apply { putBoolean("exit_add_edit_frgmt", true) })
        // The counter is reset to 0 once the prompt has run.
        until { db { PreferencesManager(app).reviewCounterFlow.first() } == 0 }
        // The prompt does not navigate away from the tasks screen.
        assertTrue(frag() is TasksFragment)
    }

    @Test
    fun editListDialogChangesNameAndIcon() {
        start()
        menu(R.id.action_edit_list_name)
        val f = tf.childFragmentManager.findFragmentByTag("editListDialog") as EditListDialogFragment
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        // The dialog view's first child is the Compose root, whose semantics tree exposes the text
        // field and buttons.
        fun nodes() = all(((f.view as ViewGroup).getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode)
        fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString()
        // Waits until the Compose content has composed and shows its Save button.
        until { f.view != null && nodes().any { text(it) == "Save" } }
        // The first node accepting SetText is the name field; the new name is typed into it.
        nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("Errands"))
        // the icon menu is a popup whose frames never settle under Robolectric: its pick is sent as the menu sends it
        tf.viewModel.onEditListUiEvent(AddEditListUiEvent.IconChanged(ListIconProvider.allListIcons[3]))
        idle(50)
        // Clicks Save through its semantics action.
        nodes().first { text(it) == "Save" && SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        // Name, icon and the action bar title all update together.
        until { list(1)!!.listName == "Errands" && list(1)!!.iconId == 3 && act.supportActionBar?.title == "Errands" }
    }

    private fun tap(rv: RecyclerView, v: View) {
        // Taps the centre of v in the RecyclerView's coordinates, with ACTION_UP 20 ms after
        // ACTION_DOWN.
        val x = v.left + v.width / 2f
        val y = v.top + v.height / 2f
        val t = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    @Test
    fun copyScreenCopiesSelectedTasksAndPasteInsertsThemInAnotherList() {
        // A repeating task with a completed subtask, to check that both survive a copy and paste.
        val a = add("A") { it.copy(repetitionMode = 1) }
        db { subs.insertSubtask(Subtask("s", true, 1, a)) }
        add("B"); add("C")
        start("A", "B", "C")
        menu(R.id.action_paste_copied_tasks)
        // Pasting before anything has been copied only toasts.
        until { toast() == app.getString(R.string.msg_no_copied_tasks) }
        menu(R.id.action_copy_tasks)
        // Waits for the copy screen to bind all three rows.
        until { (frag() as? CopyTasksFragment)?.view?.findViewById<RecyclerView>(R.id.rv_copy_tasks)?.childCount == 3 }
        val crv = frag().requireView().findViewById<RecyclerView>(R.id.rv_copy_tasks)
        fun copyRow(n: String) = (0 until crv.childCount).map { crv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_item_name).text == n }
        // B is tapped twice and ends unselected, leaving A and C.
        tap(crv, copyRow("A")); tap(crv, copyRow("C")); tap(crv, copyRow("B")); tap(crv, copyRow("B"))
        menu(R.id.menu_copy_tasks_fragment_copy)
        // The toast count confirms two tasks were copied.
        until { toast() == "2 " + app.getString(R.string.msg_tasks_copied) }
        // Returns to the tasks screen before switching to Home.
        act.onSupportNavigateUp()
        store { updateCurrentListId(2) }
        until { frag() is TasksFragment && tf.viewModel.currentListId == 2 && shown().isEmpty() }
        menu(R.id.action_paste_copied_tasks)
        // Both copies land in Home; sorted() ignores their display order.
        until { toast() == "2 " + app.getString(R.string.msg_tasks_pasted) && shown().sorted() == listOf("A", "C") }
        val pasted = db { repo.getAllTasksOfDoToListByIdAsList(2) }.first { it.name == "A" }
        // The pasted A carries its subtask along with its completed state.
        assertEquals(listOf("strue"), subNames(pasted.id))
        // A repeating task among the pasted ones, even before a plain one, starts the repetition check.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("WORK_CHECK_REP").get().size)
    }
}
