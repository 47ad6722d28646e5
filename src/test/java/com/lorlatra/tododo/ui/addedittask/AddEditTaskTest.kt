/*
 * Runs MainActivity under Robolectric and drives the add/edit-task screen the way a user would:
 * tapping views, typing, answering dialogs and Material pickers, then checking what reached the
 * repositories, AlarmManager, toasts and broadcasts. Every test starts from setUp's two lists
 * ("Work" and "Home"), may seed tasks, then calls start to launch an activity on a chosen current
 * list. Each UI step is followed by idle or until, which advance the main looper and poll until
 * the expected screen or state shows up. Pro-only features are reached in two steps: the purchase
 * sheet is shown and dismissed, then setPaid writes the purchase flag and the same button is
 * tapped again. Attachments use FileProvider for the picked file and FolderProvider to stand in
 * for a folder picked in the document-tree picker.
 */
package com.lorlatra.tododo.ui.addedittask

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import android.content.pm.PackageManager
import android.database.MatrixCursor
import androidx.core.content.FileProvider
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.provider.Settings
import android.widget.NumberPicker
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.freshHost
import com.lorlatra.tododo.util.getFormattedDateWithoutTime
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.datepicker.DateSelector
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.preferences.datastore.PreferencesManager
import com.lorlatra.tododo.reminder.AlarmReceiver
import com.lorlatra.tododo.reminder.AlarmService
import com.lorlatra.tododo.ui.MainActivity
import com.lorlatra.tododo.ui.addedittask.notes.EditNotesFragment
import com.lorlatra.tododo.ui.tasks.TasksFragment
import com.lorlatra.tododo.util.toEpochMillis
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * A fresh instance is built for each test, so act and started never carry over from one test to
 * the next.
 */
@RunWith(RobolectricTestRunner::class)
class AddEditTaskTest {
    /**
     * The Robolectric application: every repository, preference store and shadow lookup here is
     * built on it.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use builds a new TaskRepository on app; nothing is cached between calls.
     */
    private val tasks get() = TaskRepository(app)
    /**
     * Set by start and reassigned after a recreate; reading it before start throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var act: MainActivity
    /**
     * Holds every controller in launch order, because one test starts several activities; tearDown
     * destroys all of them, not just the last.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        freshHost(app)
        runBlocking {
            // The tests rely on "Work" being list 1 and "Home" being list 2, and on the list
            // chooser offering them at positions 0 and 1 in that order.
            ToDoListRepository(app).insertToDoList(ToDoList("Work", 1, 1))
            ToDoListRepository(app).insertToDoList(ToDoList("Home", 2, 2))
        }
    }

    /**
     * MainActivity's event channel is static: a left-over activity would take its events. Compose's
     * UI dispatcher is static too: what it posted must run before the looper is reset.
     */
    @After
    fun tearDown() {
        // Steps each activity through the rest of its lifecycle in order, since destroy is only
        // reached after pause and stop.
        started.forEach { it.pause().stop().destroy() }
        idle()
    }

    // --- helpers -------------------------------------------------------------------------------
    private fun start(listId: Int = 1, intent: Intent? = null) {
        // Writes the current list before the activity exists, so the tasks screen opens on that
        // list; runBlocking makes sure the write has finished first.
        runBlocking { PreferencesManager(app).updateCurrentListId(listId) }
        // setup() runs create, start, resume and makes the activity visible; a null intent gives
        // the default launch intent.
        started += Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        act = started.last().get()
        idle()
    }

    /**
     * Each round moves the main looper's clock on by 100 ms, running whatever falls due, then
     * sleeps 10 ms of real time so work on background threads can finish and post back. The
     * default of 4 rounds covers 400 ms of looper time.
     */
    private fun idle(times: Int = 4) = repeat(times) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10)
    }

    private fun until(what: () -> Boolean) {
        // Checks up to 150 times with one idle round in between, so it gives up after about 15 s
        // of looper time. It returns as soon as the condition holds; on failure the message names
        // the screen on top and the latest toast.
        repeat(150) { if (what()) return; idle(1) }
        fail("condition not reached; screen: $current, toast: ${ShadowToast.getTextOfLatestToast()}")
    }

    /**
     * The primary navigation fragment of the nav host's child manager, that is, the screen
     * currently on top; null while the nav host is not yet attached.
     */
    private val current: Fragment?
        get() = act.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            ?.childFragmentManager?.primaryNavigationFragment

    private fun editor(): AddEditTaskFragment {
        // Waits for the editor's view and then idles once more, so that the fields it fills
        // asynchronously are set before the caller reads them.
        until { (current as? AddEditTaskFragment)?.view != null }
        idle(); return current as AddEditTaskFragment
    }

    private fun tasksScreen(): TasksFragment {
        // Same wait as editor, for the task list screen.
        until { (current as? TasksFragment)?.view != null }
        idle(); return current as TasksFragment
    }

    /**
     * Clicks, then idles so that any navigation, dialog or save the click starts has settled
     * before the next step.
     */
    private fun Fragment.tap(id: Int) { requireView().findViewById<View>(id).performClick(); idle() }
    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    /**
     * Sets the text programmatically, which still fires text watchers; the idle lets their effects
     * propagate.
     */
    private fun Fragment.type(id: Int, s: String) { requireView().findViewById<EditText>(id).setText(s); idle() }

    /**
     * The most recently shown dialog, cast to the AppCompat AlertDialog; this throws
     * ClassCastException if the latest dialog is of another kind.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun chooseItem(index: Int) {
        val list = dialog().listView
        // The list may not be laid out yet, so a row view is built from the adapter, and index is
        // passed as both position and id.
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong()); idle()
    }
    private fun dialogTitle() = dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
    /**
     * which is one of the AlertDialog.BUTTON_* constants.
     */
    private fun button(which: Int) { dialog().getButton(which).performClick(); idle() }
    /**
     * Depth-first search: returns this view if it is an instance of cls, otherwise the first match
     * among its children in child order; null if nothing matches.
     */
    private fun View.find(cls: Class<*>): View? = if (cls.isInstance(this)) this else
        (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(cls) } }
    /**
     * Writes into the first EditText inside the dialog. It does not idle; the button() call that
     * follows does.
     */
    private fun dialogInput(s: String) { (dialog().window!!.decorView.find(EditText::class.java) as EditText).setText(s) }

    /** Answers the fragment's MaterialDatePicker with [date] (UTC day, as the picker gives it). */
    @Suppress("UNCHECKED_CAST")
    private fun pickDate(f: Fragment, date: LocalDate) {
        val picker = f.childFragmentManager.findFragmentByTag("datePicker") as MaterialDatePicker<Long>
        // The picker has no public way to set its selection, so its private dateSelector field is
        // read by reflection. select() takes UTC-midnight milliseconds, so a day N days after the
        // epoch becomes N × 86,400,000.
        val selector = MaterialDatePicker::class.java.getDeclaredField("dateSelector")
            .apply { isAccessible = true }.get(picker) as DateSelector<Long>
        selector.select(date.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli())
        // Pressing the confirm button is what delivers the selection to the fragment's
        // positive-button listeners.
        picker.requireDialog().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        idle()
    }

    /** The clock opens on 12:00 in 12-hour mode (PM), so hours from 12 keep their value. */
    private fun pickTime(f: Fragment, hour: Int, minute: Int) {
        // Looked up by the same tag the fragment uses when it shows the picker.
        val picker = f.childFragmentManager.findFragmentByTag("timerPicker") as MaterialTimePicker
        picker.hour = hour; picker.minute = minute
        picker.requireDialog().findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button)
            .performClick()
        idle()
    }

    /**
     * Returns null when there is no task with that id, which is how the tests check that nothing
     * was stored.
     */
    private fun task(id: Int) = runBlocking { tasks.getSingleTaskById(id) }
    /**
     * Inserts the task and returns the new row id as an Int, which the tests use as the task id.
     */
    private fun seed(t: Task) = runBlocking { tasks.insertTask(t).toInt() }

    private fun openTask(id: Int): AddEditTaskFragment {
        // The task has to be in the list currently shown, or the wait below times out.
        val name = task(id)!!.name
        val list = tasksScreen().requireView().findViewById<ViewGroup>(R.id.recycler_view_tasks)
        // Waits until some row of the recycler shows the task's name. If two rows share the name,
        // the first one is clicked.
        until { (0 until list.childCount).any { list.getChildAt(it).find(TextView::class.java) != null &&
            (list.getChildAt(it).findViewById<TextView?>(R.id.tv_item_name)?.text == name) } }
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView?>(R.id.tv_item_name)?.text == name }.performClick()
        return editor()
    }

    /**
     * The sheet is found by its tag in the activity's own fragment manager, not in the editor's
     * child manager.
     */
    private fun proSheetShown() = act.supportFragmentManager.findFragmentByTag("ProPurchaseInfo") != null
    /**
     * Keeps only alarms whose PendingIntent targets AlarmReceiver, so any other scheduled alarm
     * does not affect the counts.
     */
    private fun alarms() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .filter { shadowOf(it.operation).savedIntent.component?.className == AlarmReceiver::class.java.name }

    // --- jobs ----------------------------------------------------------------------------------

    @Test
    fun addTaskFromFab_savesShowsToastsAndRefreshesWidget() {
        start(1)
        // The FAB opens the editor for a new task.
        tasksScreen().tap(R.id.fab_add_task)
        var f = editor()
        f.type(R.id.et_task_name, "Buy milk")
        // Notes are edited on their own screen. Going back must return the typed text to the
        // editor, which is fetched again because its view is rebuilt.
        f.tap(R.id.tv_notes)
        until { (current as? EditNotesFragment)?.view != null }
        current!!.type(R.id.et_notes, "two litres")
        act.onBackPressedDispatcher.onBackPressed()
        f = editor()
        assertEquals("two litres", f.text(R.id.tv_notes))
        // High priority is expected to be stored as 3, as asserted below.
        f.tap(R.id.bu_prio_high)
        f.tap(R.id.tv_set_due_date)
        // Three days ahead keeps the due date in the future.
        val day = LocalDate.now().plusDays(3)
        pickDate(f, day)
        f.tap(R.id.tv_set_time)
        pickTime(f, 21, 30)
        f.tap(R.id.bu_list)
        // Index 1 is "Home", so the saved listId should be 2.
        chooseItem(1)
        assertEquals("Home", f.text(R.id.bu_list))
        // Clears older broadcasts so that the widget check below only sees what the save sent.
        shadowOf(app).clearBroadcastIntents()
        f.tap(R.id.fab_save_task)
        val screen = tasksScreen()

        // The database starts with no tasks, so the first insert is expected to get id 1.
        val t = task(1)!!
        assertEquals(listOf("Buy milk", "two litres", 3, 2), listOf(t.name, t.notes, t.priority, t.listId))
        assertEquals(day.atTime(21, 30), t.dueDateWithTime)
        // A time was picked, so the task must not be stored as all-day.
        assertEquals(false, t.allDay)
        assertEquals(app.getString(R.string.msg_task_added_string), ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE })
        // shown in its list
        runBlocking { PreferencesManager(app).updateCurrentListId(2) }
        val list = screen.requireView().findViewById<ViewGroup>(R.id.recycler_view_tasks)
        until { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView?>(R.id.tv_item_name)?.text == "Buy milk" } }
    }

    @Test
    fun addInSmartFilter_asksForListBeforeSaving() {
        // With current list -3, saving has no list to use, so the editor must ask for one and
        // store nothing until one is chosen.
        start(-3)
        tasksScreen().tap(R.id.fab_add_task)
        val f = editor()
        f.type(R.id.et_task_name, "Call Bob")
        f.tap(R.id.fab_save_task)
        assertEquals(app.getString(R.string.select_list_title), dialogTitle())
        assertEquals(null, task(1))
        // Position 0 is "Work", hence listId 1 below.
        chooseItem(0)
        tasksScreen()
        assertEquals(1, task(1)!!.listId)
    }

    @Test
    fun editTask_fieldsShow_backAsksSaveChanges_discardOrSave() {
        val id = seed(Task(name = "Report", listId = 1, notes = "by Friday"))
        start(1)
        var f = openTask(id)
        assertEquals(listOf("Report", "by Friday", "Work"),
            listOf(f.text(R.id.et_task_name), f.text(R.id.tv_notes), f.text(R.id.bu_list)))
        // The creation date row is only expected when an existing task is edited.
        assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.tv_date_created).visibility)
        f.type(R.id.et_task_name, "Draft")
        // Back with unsaved changes must open the save-changes dialog. The negative button
        // discards the edit and returns to the task list, so openTask can be used again.
        act.onBackPressedDispatcher.onBackPressed(); idle()
        assertEquals(app.getString(R.string.msg_save_changes_title), dialogTitle())
        button(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("Report", task(id)!!.name)
        f = openTask(id)
        f.type(R.id.et_task_name, "Final report")
        act.onBackPressedDispatcher.onBackPressed(); idle()
        // The positive button saves the change and shows the "updated" toast.
        button(AlertDialog.BUTTON_POSITIVE)
        tasksScreen()
        assertEquals("Final report", task(id)!!.name)
        assertEquals(app.getString(R.string.msg_task_updated_string), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun saveChecks_blankNameAndPastReminderOnNonRepeatingTaskRefused() {
        // The reminder is an hour in the past, so saving the task unchanged has to be refused.
        val past = LocalDateTime.now().minusHours(1).withNano(0)
        val id = seed(Task(name = "Late", listId = 1, reminderDate = past))
        start(1)
        tasksScreen().tap(R.id.fab_add_task)
        // Saving with an empty name only shows a toast; task(id + 1) stays null because a new row
        // would have taken the next id.
        editor().tap(R.id.fab_save_task)
        assertEquals(app.getString(R.string.msg_no_name_string), ShadowToast.getTextOfLatestToast())
        assertEquals(null, task(id + 1))
        act.onBackPressedDispatcher.onBackPressed()
        val f = openTask(id)
        f.tap(R.id.fab_save_task)
        // The refusal keeps the editor open instead of returning to the task list.
        assertEquals(app.getString(R.string.msg_reminder_must_future_string), ShadowToast.getTextOfLatestToast())
        assertTrue(current is AddEditTaskFragment)
    }

    @Test
    fun reminder_permissionStepsThenDateAndTime_setExactAlarm() {
        // Exact alarms start out disallowed, so after the notification permission the flow must
        // send the user to system settings.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        start(1)
        tasksScreen().tap(R.id.fab_add_task)
        val f = editor()
        f.type(R.id.et_task_name, "Dentist")
        f.tap(R.id.tv_set_notification)
        // The first tap asks only for POST_NOTIFICATIONS.
        val request = shadowOf(act).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Robolectric shows no permission dialog, so the grant is applied and the result delivered
        // to the activity by hand.
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED)); idle()
        // With notifications granted but exact alarms still refused, the next step is the
        // exact-alarm settings screen.
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(act).nextStartedActivity.action)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Once exact alarms are allowed, the same tap goes on to the date picker and then the time
        // picker.
        f.tap(R.id.tv_set_notification)
        val at = LocalDate.now().plusDays(1).atTime(20, 15)
        pickDate(f, at.toLocalDate())
        pickTime(f, 20, 15)
        f.tap(R.id.fab_save_task)
        tasksScreen()
        assertEquals(at, task(1)!!.reminderDate)
        val alarm = alarms().single()
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType())
        // The trigger time is the local reminder time converted with toEpochMillis.
        assertEquals(at.toEpochMillis(), alarm.getTriggerAtMs())
    }

    @Test
    fun reminder_autoSnoozeIsPro_deleteReminderCancelsAlarm() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val at = LocalDate.now().plusDays(1).atTime(7, 0)
        val id = seed(Task(name = "Dentist", listId = 1, reminderDate = at))
        // Schedules the seeded reminder's alarm directly, so there is an alarm for the later
        // delete to cancel.
        AlarmService(app).setExactAlarm(at, id, "Dentist", 1)
        start(1)
        val f = openTask(id)
        // Without the purchase flag, auto snooze only opens the Pro sheet; after setPaid the
        // second tap opens the number-picker dialog.
        f.tap(R.id.bu_reminder_auto_snooze)
        until { proSheetShown() }
        closeProSheet()
        setPaid()
        f.tap(R.id.bu_reminder_auto_snooze)
        val snooze = f.childFragmentManager.findFragmentByTag("autoSnoozeDialog")!!.requireView()
        snooze.findViewById<NumberPicker>(R.id.np_auto_snooze_hour).value = 1
        snooze.findViewById<NumberPicker>(R.id.np_auto_snooze_minute).value = 30
        snooze.findViewById<View>(R.id.bu_set_auto_snooze).performClick(); idle()
        // The chosen 1 hour and 30 minutes are shown zero-padded as "01:30".
        assertEquals("01:30", f.text(R.id.bu_reminder_auto_snooze))
        f.tap(R.id.fab_save_task)
        tasksScreen()
        assertEquals(listOf(1, 30), task(id)!!.let { listOf(it.autoSnoozeHour, it.autoSnoozeMinutes) })
        assertEquals(1, alarms().size)
        // Deleting the reminder and saving must clear the date, reset auto snooze to 0 and cancel
        // the alarm.
        openTask(id).tap(R.id.iv_delete_reminder)
        current!!.tap(R.id.fab_save_task)
        tasksScreen()
        assertEquals(null, task(id)!!.reminderDate)
        assertEquals(0, task(id)!!.autoSnoozeHour)
        assertTrue(alarms().isEmpty())
    }

    @Test
    fun repetition_modesDialogCustomProGateAndOptionsSwitches() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val id = seed(Task(name = "Water plants", listId = 1, dueDateWithTime = LocalDate.now().atStartOfDay()))
        start(1)
        val f = openTask(id)
        val names = listOf(R.string.reminder_repeat_no_repeat, R.string.reminder_repeat_every_day,
            R.string.reminder_repeat_every_week, R.string.reminder_repeat_every_month,
            R.string.reminder_repeat_every_year, R.string.reminder_repeat_every_weekdays,
            R.string.reminder_repeat_every_2nd_day, R.string.reminder_repeat_every_2nd_week)
        // Picks every mode from 7 down to 0, so the loop ends on "no repeat"; each list position i
        // must show names[i] on the button.
        for (mode in 7 downTo 0) {
            f.tap(R.id.bu_repeat); chooseItem(mode)
            assertEquals(app.getString(names[mode]), f.text(R.id.bu_repeat))
        }
        // Position 8 is gated behind Pro: without the flag it opens the sheet and leaves the mode
        // at "no repeat".
        f.tap(R.id.bu_repeat); chooseItem(8)
        until { proSheetShown() }
        closeProSheet()
        assertEquals(app.getString(names[0]), f.text(R.id.bu_repeat))
        // Position 2, every week, is what makes repetitionMode 2 in the saved task.
        f.tap(R.id.bu_repeat); chooseItem(2)
        f.tap(R.id.bu_repetition_options)
        val options = f.childFragmentManager.findFragmentByTag("repetitionOptionsDialog")!!.requireView()
        // Each click flips one switch. The saved values show the first ending off and the other
        // two on.
        options.findViewById<View>(R.id.sw_repeat_if_undone).performClick()
        options.findViewById<View>(R.id.sw_daily_reminder_repetition_for_unfinished_tasks).performClick()
        options.findViewById<View>(R.id.sw_reset_subtasks).performClick()
        options.findViewById<View>(R.id.bu_repetition_options_positive_button).performClick(); idle()
        f.tap(R.id.fab_save_task)
        tasksScreen()
        val t = task(id)!!
        // The option for basing dates on the finishing date is not touched and must stay false.
        assertEquals(listOf(2, false, true, true, false), listOf(t.repetitionMode, t.repeatIfUnfinished,
            t.dailyReminderRepetitionIfUnfinished, t.resetSubtasksOnRepetition, t.repetitionDateBasedOnFinishingDate))
    }

    @Test
    fun repetition_skipToNextDueDateAndReminder() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // A weekly task (mode 2): due today at 10:00, reminder tomorrow at 9:00.
        val due = LocalDate.now().atTime(10, 0)
        val reminder = LocalDate.now().plusDays(1).atTime(9, 0)
        val id = seed(Task(name = "Gym", listId = 1, dueDateWithTime = due, allDay = false,
            reminderDate = reminder, repetitionMode = 2))
        start(1)
        val f = openTask(id)
        // Each skip moves its date on by one period; for weekly mode, today 10:00 becomes the same
        // time seven days later, and likewise for the reminder.
        f.tap(R.id.iv_skip_due_date_repetition)
        f.tap(R.id.iv_skip_reminder_repetition)
        assertEquals(due.plusWeeks(1).getFormattedDateWithoutTime(app), f.text(R.id.tv_set_due_date))
        f.tap(R.id.fab_save_task)
        tasksScreen()
        assertEquals(listOf(due.plusWeeks(1), reminder.plusWeeks(1)), task(id)!!.let { listOf(it.dueDateWithTime, it.reminderDate) })
        // Saving reschedules the single alarm at the skipped reminder time.
        assertEquals(reminder.plusWeeks(1).toEpochMillis(), alarms().single().getTriggerAtMs())
    }

    @Test
    fun subtasks_addRenameDeleteCheckReorder_savedInOrder() {
        val id = seed(Task(name = "Trip", listId = 1))
        runBlocking { SubtaskRepository(app).insertSubtask(Subtask("tickets", false, 1, id)) }
        start(1)
        val f = openTask(id)
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rv_subtasks)
        fun row(i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView
        // Waits for the seeded "tickets" subtask to load before adding more rows.
        until { rv.adapter!!.itemCount == 1 }
        // New subtasks are appended, giving tickets, passport, hotel, bags at positions 0–3.
        for (name in listOf("passport", "hotel", "bags")) {
            f.tap(R.id.bu_add_subtask); dialogInput(name); button(AlertDialog.BUTTON_POSITIVE)
        }
        // Clicking row 1 (passport) opens the rename dialog, where it becomes "visa".
        row(1).performClick(); idle()
        dialogInput("visa"); button(AlertDialog.BUTTON_POSITIVE)
        // Deletes row 2 (hotel), leaving tickets, visa, bags; then row 1 (visa) is checked.
        row(2).findViewById<View>(R.id.iv_delete_subtask).performClick(); idle()
        row(1).findViewById<View>(R.id.check_box_subtask_completed).performClick(); idle()
        // drag "bags" (2) to the top through the screen's ItemTouchHelper callback
        val helper = (0 until rv.itemDecorationCount).map { rv.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(helper) as ItemTouchHelper.Callback
        val bags = rv.findViewHolderForAdapterPosition(2)!!
        // Moves bags from position 2 to 0, then calls clearView to end the drag as a drop would,
        // giving bags, tickets, visa.
        callback.onMove(rv, bags, rv.findViewHolderForAdapterPosition(0)!!)
        callback.clearView(rv, bags); idle()
        f.tap(R.id.fab_save_task)
        tasksScreen()
        val saved = runBlocking { SubtaskRepository(app).getSubtasksByTaskIdAsList(id) }.sortedBy { it.orderId }
        assertEquals(listOf("bags" to false, "tickets" to false, "visa" to true), saved.map { it.name to it.completed })
        // Order ids are renumbered from 1 in display order when the task is saved.
        assertEquals(listOf(1, 2, 3), saved.map { it.orderId })
        // One of the three subtasks is completed.
        assertEquals(listOf(1, 3), task(id)!!.let { listOf(it.subtasksCompleted, it.allSubtasks) })
    }

    @Test
    fun attachFile_proGate_thenCopiedListedOpenedSavedToFolderKeptAndDeletedOnSave() {
        start(1)
        tasksScreen().tap(R.id.fab_add_task)
        val f = editor()
        f.type(R.id.et_task_name, "Tax")
        f.tap(R.id.bu_attach_files)
        until { proSheetShown() }
        closeProSheet()
        setPaid()
        // Registers StatFs figures for filesDir (1000 blocks, all free and available), so a space
        // query on that path returns values.
        ShadowStatFs.registerStats(app.filesDir, 1000, 1000, 1000)
        // The picked file is written under filesDir, where the app's FileProvider must be able to
        // serve it.
        val picked = File(app.filesDir, "picked/report.txt").apply { parentFile!!.mkdirs(); writeText("hello") }
        f.tap(R.id.bu_attach_files)
        val pick = shadowOf(act).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Answers the GET_CONTENT request with a FileProvider uri for the picked file.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(FileProvider.getUriForFile(app, "com.lorlatra.tododo.provider", picked)))
        idle()
        // single fails unless exactly one file was copied into that folder.
        val copy = File(app.filesDir, "1").walk().single { it.isFile }
        assertEquals("report.txt" to "hello", copy.name to copy.readText())
        val files = f.requireView().findViewById<ComposeView>(R.id.compose_view_attached_files)
        // Waits until the Compose list is visible and its semantics tree shows the copied file's
        // name.
        until { files.visibility == View.VISIBLE && nodes(files).any { copy.name in it.texts() } }

        // first = true clicks the outermost clickable node that contains the name, which is
        // expected to open the file with ACTION_VIEW.
        click(files, first = true) { copy.name in it.texts() }
        val open = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("com.lorlatra.tododo.provider", open.data!!.authority)
        assertEquals("hello", app.contentResolver.openInputStream(open.data!!)!!.use { it.reader().readText() })

        // Registers FolderProvider under the authority used in the tree uri below.
        val folder = Robolectric.setupContentProvider(FolderProvider::class.java, "test.folder")
        // Clicks the last clickable node whose texts include "Save file", which then asks for a
        // folder with OPEN_DOCUMENT_TREE.
        click(files) { "Save file" in it.texts() }
        val tree = shadowOf(act).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, tree.intent.action)
        shadowOf(act).receiveResult(tree.intent, Activity.RESULT_OK,
            Intent().setData(DocumentsContract.buildTreeDocumentUri("test.folder", "root")))
        // The copy goes through FolderProvider: call() builds a document uri whose id is the
        // display name, and openFile maps that id to a file in dir.
        until { File(folder.dir, copy.name).exists() }
        assertEquals("hello", File(folder.dir, copy.name).readText())
        assertEquals(app.getString(R.string.msg_save_file_success), ShadowToast.getTextOfLatestToast())

        // Saving keeps the attachment with the task.
        f.tap(R.id.fab_save_task)
        // kept with the task: listed again when it is edited; a file deleted there goes on save
        val g = openTask(1)
        assertEquals(1, task(1)!!.attachedFilesAmount)
        val again = g.requireView().findViewById<ComposeView>(R.id.compose_view_attached_files)
        until { again.visibility == View.VISIBLE && nodes(again).any { copy.name in it.texts() } }
        // Deleting in the editor only hides the entry; the file stays on disk until the task is
        // saved.
        click(again) { "Delete file" in it.texts() }
        until { again.visibility != View.VISIBLE }
        assertTrue(copy.exists())
        g.tap(R.id.fab_save_task)
        tasksScreen()
        assertTrue(!copy.exists())
        assertEquals(0, task(1)!!.attachedFilesAmount)
    }

    @Test
    fun deepLinks_openTaskOrStartNewTaskInEditor() {
        val id = seed(Task(name = "Pay rent", listId = 2))
        // Each call starts one more activity, which stays in started until tearDown.
        fun link(action: String, vararg extras: Pair<String, Int>) {
            val intent = Intent(app, MainActivity::class.java).setAction(action)
            extras.forEach { intent.putExtra(it.first, it.second) }
            start(1, intent)
        }
        // A notification intent carrying list 2 and the task id as request code must open that
        // task in the editor.
        link("ACTION_NOTIFICATION_OPEN_TASK", "TODO_LIST_ID" to 2, "REQUEST_CODE" to id)
        assertEquals("Pay rent", editor().text(R.id.et_task_name))
        link("ACTION_WIDGET_TASK_CLICK", "EXTRA_WIDGET_LIST_ID" to 2, "EXTRA_WIDGET_TASK_ID" to id)
        assertEquals("Pay rent", editor().text(R.id.et_task_name))

        // Adding from a widget for list 2 opens an empty editor with "Home" already selected.
        link("ACTION_WIDGET_ADD_TASK", "EXTRA_WIDGET_LIST_ID" to 2)
        var f = editor()
        assertEquals(listOf("", "Home"), listOf(f.text(R.id.et_task_name), f.text(R.id.bu_list)))
        // Recreated (a rotation), the activity keeps its one editor, right above the tasks screen.
        started.last().recreate(); act = started.last().get(); editor()
        assertEquals(R.id.tasksFragment, (act.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .navController.previousBackStackEntry?.destination?.id)
        val noList = app.getString(R.string.no_list_selected_button_text)
        // For list id -1 the editor prefills today's date and selects no list; for -3 it shows no
        // due date and no list; for 0 it shows a toast and stays on the task list.
        link("ACTION_WIDGET_ADD_TASK", "EXTRA_WIDGET_LIST_ID" to -1)
        f = editor()
        assertEquals(listOf(LocalDate.now().atStartOfDay().getFormattedDateWithoutTime(app), noList),
            listOf(f.text(R.id.tv_set_due_date), f.text(R.id.bu_list)))
        link("ACTION_WIDGET_ADD_TASK", "EXTRA_WIDGET_LIST_ID" to -3)
        f = editor()
        assertEquals(listOf(app.getString(R.string.tv_set_due_date_string), noList),
            listOf(f.text(R.id.tv_set_due_date), f.text(R.id.bu_list)))
        link("ACTION_WIDGET_ADD_TASK", "EXTRA_WIDGET_LIST_ID" to 0)
        assertEquals(app.getString(R.string.appwidget_delete_widget), ShadowToast.getTextOfLatestToast())
        assertTrue(current is TasksFragment)
    }

    // --- attached-file helpers -----------------------------------------------------------------
    private fun setPaid() = app.getSharedPreferences("data.pr", Context.MODE_PRIVATE).edit()
        .putBoolean("proPurchaseStatus", true).commit()

    /**
     * Dismisses the sheet and idles so that it is gone before the next step.
     */
    private fun closeProSheet() {
        (act.supportFragmentManager.findFragmentByTag("ProPurchaseInfo") as DialogFragment).dismiss(); idle()
    }

    /**
     * The ComposeView's first child is its root view, which implements ViewRootForTest. The
     * unmerged tree is flattened in pre-order, so every ancestor comes before its descendants.
     */
    private fun nodes(v: ComposeView): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return all((v.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
    }

    /**
     * Collects a node's own Text and ContentDescription entries together with those of all its
     * descendants, so a clickable row also matches the labels of the children inside it.
     */
    private fun SemanticsNode.texts(): List<String> = (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()) + children.flatMap { it.texts() }

    /**
     * Because texts() includes descendants, a row and a button inside it can both match. In
     * pre-order, first picks the outermost match and last the deepest or latest one. The OnClick
     * action is invoked directly, then the looper is idled.
     */
    private fun click(v: ComposeView, first: Boolean = false, which: (SemanticsNode) -> Boolean) {
        val found = nodes(v).filter { SemanticsActions.OnClick in it.config && which(it) }
        (if (first) found.first() else found.last()).config[SemanticsActions.OnClick].action!!.invoke(); idle()
    }

    /**
     * The folder picked in the system's document-tree picker: a documents provider as far as
     * DocumentFile uses one (Robolectric's resolver only calls the pre-O query form, which
     * DocumentsProvider refuses, so this is a plain provider).
     */
    class FolderProvider : ContentProvider() {
        /**
         * Recomputed on each read; the folder under cacheDir is created if missing, so the test
         * can read files from it.
         */
        val dir get() = File(context!!.cacheDir, "folder").apply { mkdirs() }
        override fun onCreate() = true
        /**
         * Returns one row: the directory MIME type and the create flag for those columns, null for
         * every other requested column. That makes the tree root look like a writable folder.
         */
        override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(projection).apply { addRow(projection!!.map { when (it) {
                Document.COLUMN_MIME_TYPE -> Document.MIME_TYPE_DIR
                Document.COLUMN_FLAGS -> Document.FLAG_DIR_SUPPORTS_CREATE
                else -> null } }) }
        /**
         * Answers document creation. The parent uri comes from extras["uri"] and the new document
         * id is the display name, so the file later gets that name.
         */
        override fun call(method: String, arg: String?, extras: Bundle?) = bundleOf("uri" to // createDocument
            DocumentsContract.buildDocumentUriUsingTree(extras!!.getParcelable("uri", Uri::class.java), extras.getString(Document.COLUMN_DISPLAY_NAME)))
        /**
         * Resolves the document id to a file in dir and opens it with the requested mode, so
         * whatever is written lands in dir/name.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(dir, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode))
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
