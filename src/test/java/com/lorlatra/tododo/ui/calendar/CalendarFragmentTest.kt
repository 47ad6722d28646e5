/*
 * Robolectric tests that drive the real MainActivity into the calendar screen and check both what
 * it shows and what it stores. Each test seeds tasks through the repositories and starts the
 * activity, usually through openCalendar. It then acts through clicks, menu items, dialogs or
 * synthesized touch events, and polls with until while advancing the main looper. Results are
 * checked on the row views, the navigation controller, the stored Task and the PreferencesManager
 * values. setUp puts the calendar preferences back to fixed values before every test, and tearDown
 * destroys whichever activity controller ctl holds last. The helpers find views by walking the
 * view tree rather than by reading adapter state.
 */
package com.lorlatra.tododo.ui.calendar

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendar.view.CalendarView
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.preferences.datastore.CalendarSortOrder
import com.lorlatra.tododo.data.preferences.datastore.PreferencesManager
import com.lorlatra.tododo.freshHost
import com.lorlatra.tododo.ui.MainActivity
import com.lorlatra.tododo.ui.MainActivityViewModel
import com.lorlatra.tododo.ui.propurchaseinfo.ProPurchaseInfoSheet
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import com.google.android.material.R as M

/** The calendar screen, opened from the drawer's Calendar row of the real MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CalendarFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var ctl: ActivityController<MainActivity>
    private val act get() = ctl.get()
    /**
     * Captured once per test instance, so the whole test compares against the same calendar day.
     */
    private val today = LocalDate.now()
    /**
     * A second day of the current month that cannot be today: day 20 when today is before the
     * 15th, otherwise day 5. For example, today the 3rd gives the 20th and today the 15th gives
     * the 5th. The two days are at least 6 days apart, so other.plusDays(1) is still in this month
     * and is not today either.
     */
    private val other = today.withDayOfMonth(if (today.dayOfMonth < 15) 20 else 5)

    @Before
    fun setUp() {
        freshHost(app)
        prefs { // the DataStore singleton outlives each test too
            // The calendar is opened only while the current list id is -6, and start/openCalendar
            // wait for exactly that value. Name order with completed tasks shown is the baseline
            // that the ordering assertions in the tests expect.
            updateCurrentListId(-6); updateSwipeDueToday(1)
            updateCalendarSortOrder(CalendarSortOrder.BY_NAME); updateCalendarHideCompleted(false)
        }
    }

    @After
    fun tearDown() {
        // ctl is unset when a test fails before start(), hence the check.
        // menuHidesCompletedAndSortsFourWaysKeptInPreferences replaces ctl midway, so only its
        // second activity is destroyed here.
        if (::ctl.isInitialized) ctl.pause().stop().destroy()
    }

    /**
     * Builds a new PreferencesManager on each call and blocks until the suspend block has finished
     * writing.
     */
    private fun prefs(block: suspend PreferencesManager.() -> Unit) = runBlocking { PreferencesManager(app).block() }
    /**
     * Advances the Robolectric main-looper clock by ms and runs every task that falls due. With
     * the default 0 it runs only what is due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun until(cond: () -> Boolean) {
        // Polls up to 400 times, each time giving 10 ms of looper time and 5 ms of real time to
        // background coroutines. That is about 4 s of looper time at most before the final check
        // fails the test.
        repeat(400) { if (cond()) return; idle(10); Thread.sleep(5) }
        assertTrue("condition not met", cond())
    }
    /**
     * insertTask returns the new row id as a Long; the tests keep it as an Int task id.
     */
    private fun task(t: Task) = runBlocking { TaskRepository(app).insertTask(t).toInt() }
    /**
     * The !! fails the test when the id has no row.
     */
    private fun dbTask(id: Int) = runBlocking { TaskRepository(app).getSingleTaskById(id)!! }
    private fun nav() = (act.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    /**
     * The last fragment of the nav host's child manager is the destination currently shown.
     */
    private fun frag() = act.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last()
    /**
     * Pre-order list of v and all of its descendants, so callers can filter the whole tree by id
     * or type.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    private fun <T : View> find(id: Int) = frag().requireView().findViewById<T>(id)
    private fun rv() = find<RecyclerView>(R.id.rv_events_of_selected_day)
    /**
     * The names of all task rows currently attached to the RecyclerView, in child order.
     */
    private fun names() = views(rv()).filter { it.id == R.id.tv_item_name }.map { (it as TextView).text.toString() }
    /**
     * single() throws unless exactly one attached row carries the name, so the tests use unique
     * task names.
     */
    private fun row(name: String) = (0 until rv().childCount).map { rv().getChildAt(it) }.single { it.findViewById<TextView>(R.id.tv_item_name)?.text == name }
    private fun title() = act.supportActionBar?.title?.toString()
    /**
     * Must produce the same text as the action bar title for a month; this uses the default
     * locale.
     */
    private fun month(m: YearMonth) = DateTimeFormatter.ofPattern("MMMM yyyy").format(m)
    private fun selected() = find<TextView>(R.id.tv_selected_date).text.toString()
    /**
     * Must produce the same text as tv_selected_date for a day.
     */
    private fun day(d: LocalDate) = DateTimeFormatter.ofPattern("d MMM yyyy").format(d)
    /** The shown day cell (root of calendar_day_layout) of a date of the shown month. */
    private fun cell(d: LocalDate) = views(find<CalendarView>(R.id.calendarView)).single {
        // Only day texts that are shown count. single() fails when none or more than one matches
        // the day number.
        it.id == R.id.calendar_day_text && it.isShown && (it as TextView).text == "${d.dayOfMonth}"
    }.parent as View
    private fun tap(d: LocalDate) = cell(d).performClick().also { idle(100) }
    /**
     * The drawable resource the day text's background was inflated from, or null when it has none.
     * The tests use this to tell the selected, today and plain cells apart.
     */
    private fun bg(d: LocalDate) = cell(d).findViewById<View>(R.id.calendar_day_text).background?.let { shadowOf(it).createdFromResId }
    private fun dot(d: LocalDate) = cell(d).findViewById<View>(R.id.dot_view).visibility
    /**
     * Waits until a snackbar with exactly this message is on screen, then clicks the action view
     * found under the message's parent.
     */
    private fun undo(msg: Int) {
        var action: View? = null
        until {
            action = views(act.window.decorView).firstOrNull { it.id == M.id.snackbar_text && (it as TextView).text == app.getString(msg) }
                ?.let { (it.parent as View).findViewById(M.id.snackbar_action) }
            action != null
        }
        action!!.performClick()
    }
    /** A real finger swipe over the row, released past the swipe threshold. */
    private fun swipe(name: String, right: Boolean) {
        // y is the vertical middle of the row; w is the list width the finger travels across.
        val r = row(name); val y = r.top + r.height / 2f; val w = rv().width.toFloat()
        // A right swipe moves from near the left edge to 95% of the width, and a left swipe
        // mirrors it. With w = 400, right gives 20, 60, 200, 380 and left gives 380, 340, 200, 20.
        val xs = if (right) listOf(20f, 60f, w * 0.5f, w * 0.95f) else listOf(w - 20, w - 60, w * 0.5f, w * 0.05f)
        val t = SystemClock.uptimeMillis()
        // The first point is the DOWN and the rest are MOVEs 40 ms apart, all sharing the same
        // down time t.
        xs.forEachIndexed { i, x ->
            rv().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y, 0))
        }
        rv().dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, xs.last(), y, 0))
        // Gives the swipe animation and the swipe handler's database write a second of looper
        // time.
        idle(1000)
    }

    private fun start(listId: Int = -6) {
        // setup() runs the activity through create, start, post-create, resume and visible.
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The view model reads the current list from preferences asynchronously, so the test waits
        // until it reports the expected id.
        until { ViewModelProvider(act)[MainActivityViewModel::class.java].currentListFlow.value == listId }
    }

    /**
     * Pass started = true when the activity already exists, so that a second one is not built over
     * ctl.
     */
    private fun openCalendar(started: Boolean = false) {
        if (!started) start()
        act.findViewById<View>(R.id.ly_nav_draw_calendar).performClick()
        // The calendar is ready once its fragment is on top, the title names the current month and
        // a date is selected.
        until { frag() is CalendarFragment && title() == month(YearMonth.now()) && selected().isNotEmpty() }
        idle(200)
    }

    @Test
    fun drawerRowOpensMonthViewThatMarksDaysAndListsTheTappedDay() {
        task(Task(name = "Dentist", dueDateWithTime = other.atTime(9, 0)))
        // With list 0 current, the drawer's Calendar row shows the no-list toast and navigation
        // stays on the tasks screen.
        prefs { updateCurrentListId(0) }
        start(0)
        act.findViewById<View>(R.id.ly_nav_draw_calendar).performClick()
        idle()
        assertEquals(app.getString(R.string.msg_no_list_string), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.tasksFragment, nav().currentDestination?.id)

        // Switching the preference is enough; the running activity follows once the view model
        // catches up.
        prefs { updateCurrentListId(-6) }
        until { ViewModelProvider(act)[MainActivityViewModel::class.java].currentListFlow.value == -6 }
        openCalendar(started = true)
        // On opening, today is both selected and marked with the selected background.
        assertEquals(R.drawable.calendar_selected_bg, bg(today))
        assertEquals(day(today), selected())
        // Only days that have a due task get the dot, so the day after other has none.
        until { dot(other) == View.VISIBLE }
        assertFalse(dot(other.plusDays(1)) == View.VISIBLE)

        tap(other)
        until { names() == listOf("Dentist") }
        assertEquals(day(other), selected())
        assertEquals(R.drawable.calendar_selected_bg, bg(other))
        // Once another day is selected, today falls back to its own today background.
        assertEquals(R.drawable.calendar_today_bg, bg(today))
        assertEquals(View.GONE, find<View>(R.id.tv_calendar_no_tasks).visibility)

        // An empty day hides the list, shows the no-tasks text and clears the previous day's
        // selected background.
        tap(other.plusDays(1))
        until { find<View>(R.id.tv_calendar_no_tasks).visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, rv().visibility)
        assertNull(bg(other))
    }

    @Test
    fun scrollYearMonthDialogAndJumpToTodaySelectTheirDay() {
        // jump is March of next year, whose 1st carries the only task, "Party".
        val next = YearMonth.now().plusMonths(1)
        val jump = YearMonth.now().plusYears(1).withMonth(3)
        task(Task(name = "Party", dueDateWithTime = jump.atDay(1).atTime(18, 0)))
        openCalendar()

        // Scrolling to another month selects that month's 1st.
        find<CalendarView>(R.id.calendarView).scrollToMonth(next)
        until { title() == month(next) && selected() == day(next.atDay(1)) }

        fun chooseInDialog(m: YearMonth) {
            act.findViewById<Toolbar>(R.id.toolbar).performClick()
            // The year/month dialog is shown by the calendar fragment's child manager under the
            // tag "yearMonthDialog".
            until { frag().childFragmentManager.findFragmentByTag("yearMonthDialog") != null }
            val dialog = (frag().childFragmentManager.findFragmentByTag("yearMonthDialog") as DialogFragment).requireDialog()
            // The pickers are set directly and then confirmed with the dialog's positive button.
            dialog.findViewById<NumberPicker>(R.id.np_year).value = m.year
            dialog.findViewById<NumberPicker>(R.id.np_month).value = m.monthValue
            dialog.findViewById<View>(R.id.bu_set_year_month_pos_action).performClick()
        }
        chooseInDialog(jump)
        until { title() == month(jump) && selected() == day(jump.atDay(1)) && names() == listOf("Party") }
        assertEquals(R.drawable.calendar_selected_bg, bg(jump.atDay(1)))
        tap(jump.atDay(10))
        // Day 10 of that month has no tasks, so the list empties.
        until { selected() == day(jump.atDay(10)) && names().isEmpty() }
        chooseInDialog(jump) // the month already shown: its 1st and that day's tasks
        until { selected() == day(jump.atDay(1)) && names() == listOf("Party") }

        shadowOf(act).clickMenuItem(R.id.action_calendar_jump_to_today)
        until { title() == month(YearMonth.now()) && selected() == day(today) }
        // The only task lies in next year's March, so today has none.
        assertEquals(View.VISIBLE, find<View>(R.id.tv_calendar_no_tasks).visibility)
    }

    @Test
    fun menuHidesCompletedAndSortsFourWaysKeptInPreferences() {
        fun add(name: String, ageDays: Long, hour: Int, priority: Int, done: Boolean = false) = task(Task(name = name,
            created = today.minusDays(ageDays).atStartOfDay(), dueDateWithTime = today.atTime(hour, 0), priority = priority, completed = done))
        add("Cat", 1, 9, 3); add("apple", 2, 11, 1); add("Bee", 3, 8, 2); add("Done", 4, 7, 0, true)
        openCalendar()
        // Name order puts lowercase "apple" before "Bee", so names are compared without regard to
        // case; plain character order would put "Bee" first.
        until { names() == listOf("apple", "Bee", "Cat", "Done") }

        shadowOf(act).clickMenuItem(R.id.action_calendar_hide_completed_tasks)
        until { names() == listOf("apple", "Bee", "Cat") }
        // The menu item's icon switches to ic_hide_completed while completed tasks are hidden.
        val icon = act.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_calendar_hide_completed_tasks).icon!!
        assertEquals(R.drawable.ic_hide_completed, shadowOf(icon).createdFromResId)
        assertTrue(runBlocking { PreferencesManager(app).calendarPreferencesFlow.first().hideCompleted })

        // Position i of this list is clicked as item i of the sort dialog, so the pairs follow the
        // dialog's item order. Creation date lists newest first, due date earliest first and
        // priority highest first.
        val expected = listOf(
            CalendarSortOrder.BY_DATE_CREATED to listOf("Cat", "apple", "Bee"),
            CalendarSortOrder.BY_NAME to listOf("apple", "Bee", "Cat"),
            CalendarSortOrder.BY_DUE_DATE to listOf("Bee", "Cat", "apple"),
            CalendarSortOrder.BY_PRIORITY to listOf("Cat", "Bee", "apple"))
        expected.forEachIndexed { i, (order, names) ->
            shadowOf(act).clickMenuItem(R.id.action_calendar_sort)
            idle()
            // getChildAt(i) expects all four items to be laid out in the list view.
            val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            list.performItemClick(list.getChildAt(i), i, i.toLong())
            until { names() == names }
            assertEquals(order, runBlocking { PreferencesManager(app).calendarPreferencesFlow.first().sortOrder })
        }

        // Destroying and reopening checks that priority order and hidden completed tasks are read
        // back from preferences: Cat, Bee, apple, and no Done.
        ctl.pause().stop().destroy()
        openCalendar()
        until { names() == listOf("Cat", "Bee", "apple") }
    }

    @Test
    fun fabAddsOnSelectedDateAndRowTapEdits() {
        val id = task(Task(name = "Dentist", dueDateWithTime = other.atTime(9, 0)))
        openCalendar()
        tap(other)
        until { names() == listOf("Dentist") }

        // The add button opens the editor for a new task due at the start of the selected day, not
        // of today.
        find<View>(R.id.fab_calendar_add_tasks).performClick()
        idle(200)
        assertEquals(R.id.addEditTaskFragment, nav().currentDestination?.id)
        var args = nav().currentBackStackEntry!!.arguments!!
        assertEquals(app.getString(R.string.title_new_task_string), args.getString("title"))
        assertEquals(other.atStartOfDay().toString(), args.getString("dueDateWithTimeString"))
        assertTrue(args.getBoolean("listNotSelected"))
        assertNull(args.getParcelable("task", Task::class.java))

        // Back on the calendar, the selected day and its row are still shown.
        nav().popBackStack()
        until { frag() is CalendarFragment && names() == listOf("Dentist") }
        // Tapping a row opens the editor with that task and its own due time.
        row("Dentist").performClick()
        idle(200)
        assertEquals(R.id.addEditTaskFragment, nav().currentDestination?.id)
        args = nav().currentBackStackEntry!!.arguments!!
        assertEquals(app.getString(R.string.title_edit_task_string), args.getString("title"))
        assertEquals(id, args.getParcelable("task", Task::class.java)!!.id)
        assertEquals(other.atTime(9, 0).toString(), args.getString("dueDateWithTimeString"))
    }

    @Test
    fun checkboxCompletesOrRepeatsWithUndo() {
        val plain = task(Task(name = "Call", dueDateWithTime = today.atTime(8, 0)))
        // A task with a repetition mode set does not complete when checked; its due date moves
        // forward instead.
        val daily = task(Task(name = "Water", dueDateWithTime = today.atTime(9, 0), repetitionMode = 1))
        openCalendar()
        until { names() == listOf("Call", "Water") }

        // A plain task is marked completed in the database; it stays listed because completed
        // tasks are shown.
        row("Call").findViewById<CheckBox>(R.id.check_box_completed).performClick()
        until { dbTask(plain).completed }

        row("Water").findViewById<CheckBox>(R.id.check_box_completed).performClick()
        until { dbTask(daily).dueDateWithTime!!.isAfter(today.atTime(9, 0)) }
        assertFalse(dbTask(daily).completed)
        // The repeated task leaves today's list because its new due date is later.
        until { names() == listOf("Call") }
        // Undo puts the due date back to 9:00 today, and the row returns.
        undo(R.string.msg_task_immediate_repeat)
        until { dbTask(daily).dueDateWithTime == today.atTime(9, 0) && names() == listOf("Call", "Water") }
    }

    @Test
    fun expandIsProGatedAndAddsSubtaskWhenPaid() {
        val id = task(Task(name = "Shopping", dueDateWithTime = today.atTime(9, 0)))
        runBlocking { SubtaskRepository(app).insertSubtask(Subtask("Bread", orderId = 0, taskId = id)) }
        openCalendar()
        until { names() == listOf("Shopping") }

        // Without the pro flag, the expand button opens the purchase sheet and leaves isExpanded
        // false.
        row("Shopping").findViewById<View>(R.id.iv_expand_task).performClick()
        until { act.supportFragmentManager.findFragmentByTag("ProPurchaseInfo") is ProPurchaseInfoSheet }
        assertFalse(dbTask(id).isExpanded)
        (act.supportFragmentManager.findFragmentByTag("ProPurchaseInfo") as DialogFragment).dismiss()

        // commit() writes synchronously, so the next click already reads the pro flag as set.
        app.getSharedPreferences("data.pr", 0).edit().putBoolean("proPurchaseStatus", true).commit()
        row("Shopping").findViewById<View>(R.id.iv_expand_task).performClick()
        // When paid, expanding is stored on the task, and its existing subtask is listed under the
        // row.
        until { dbTask(id).isExpanded && views(rv()).any { it.id == R.id.tv_subtask_name && (it as TextView).text == "Bread" } }

        // The expanded row's add button opens a dialog with a single text field.
        views(rv()).single { it.id == R.id.bu_expanded_task_add_subtasks }.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText("Milk")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { views(rv()).any { it.id == R.id.tv_subtask_name && (it as TextView).text == "Milk" } }
        val subtasks = runBlocking { SubtaskRepository(app).getSubtasksByTaskIdAsList(id) }
        // The new subtask is appended after Bread, taking the next orderId, 1.
        assertEquals(listOf("Bread" to 0, "Milk" to 1), subtasks.map { it.name to it.orderId })
    }

    @Test
    fun swipeDeletesOrMovesToTodayWithUndo() {
        val id = task(Task(name = "Dentist", dueDateWithTime = other.atTime(9, 0), allDay = false))
        openCalendar()
        tap(other)
        until { names() == listOf("Dentist") }

        // A left swipe sets the task's deleted flag; the row is gone and the day shows no tasks.
        swipe("Dentist", right = false)
        until { dbTask(id).deleted && find<View>(R.id.tv_calendar_no_tasks).visibility == View.VISIBLE }
        // Undo clears the flag, and the row comes back.
        undo(R.string.msg_task_deleted_string)
        until { !dbTask(id).deleted && names() == listOf("Dentist") }

        // A right swipe moves the due date to today while keeping 9:00; undo restores the old day.
        swipe("Dentist", right = true)
        until { dbTask(id).dueDateWithTime == today.atTime(9, 0) }
        undo(R.string.msg_swipe_today)
        until { dbTask(id).dueDateWithTime == other.atTime(9, 0) && names() == listOf("Dentist") }
    }
}
