/*
 * Starts MainActivity under Robolectric against the real task database and checks what the user
 * sees. The tests cover the filter rows created on first start, the drawer's filters and user
 * lists, adding and reordering lists, the pro sheet and its gate, and the widget link. State is
 * wiped before each test and then seeded straight through the DAOs. The helpers reach the UI in
 * three ways: classic views by id, the RecyclerView adapter's current list, and the Compose
 * semantics nodes of every open window. The main looper's clock advances in 20 ms steps with short
 * real sleeps, and waitFor retries a condition until it holds or fails with a snapshot of the
 * screen.
 */
package com.lorlatra.tododo.ui

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ViewRootForTest
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.recyclerview.widget.RecyclerView
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.database.TaskDatabase
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.model.TaskWithSubtasks
import com.lorlatra.tododo.data.preferences.datastore.PreferencesManager
import com.lorlatra.tododo.freshHost
import com.lorlatra.tododo.ui.navdrawer.CustomListAdapter
import com.lorlatra.tododo.util.ListIconProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use calls createInstance again.
     */
    private val db get() = TaskDatabase.createInstance(app)
    private lateinit var activity: MainActivity

    /**
     * Controllers of every activity this test started, so tearDown can destroy them.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun setUp() {
        // Each test gets a new application, but the data directory and the DataStore stay.
        freshHost(app)
        // Room refuses to clear tables on the main thread, so this runs on a background thread
        // that is joined before setup goes on.
        thread { db.clearAllTables() }.join()
        app.getSharedPreferences("data.pr", 0).edit().clear().commit()
        // dataStore() is null while no DataStore has been created, and then there is nothing to
        // clear.
        runBlocking { dataStore()?.edit { it.clear() } }
        // Frames follow the clock, so endless animations (Compose) cannot hold an idle call.
        ShadowChoreographer.setPaused(true)
    }

    // A live activity of an earlier test would take the events of MainActivity's static channel.
    @After
    fun tearDown() = started.forEach { it.pause().stop().destroy() }

    /**
     * Uses reflection to read the DataStore behind the top-level dataStore property of
     * PreferencesManagerKt: first the property's delegate field, then the instance it caches. The
     * result is null until the app has first used it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun dataStore() =
        Class.forName("com.lorlatra.tododo.data.preferences.datastore.PreferencesManagerKt")
            .getDeclaredField("dataStore\$delegate").apply { isAccessible = true }.get(null).let { d ->
                d.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(d)
            } as DataStore<Preferences>?

    private fun start(intent: Intent? = null) {
        // setup drives the activity to the resumed state; the controller is kept so that tearDown
        // can destroy it.
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).also { started += it }.setup().get()
        settle()
    }

    /**
     * The default of 300 ms is 15 steps.
     */
    private fun settle(ms: Long = 300) = repeat((ms / 20).toInt()) { step() }
    private fun step() {
        // Advances the main looper's clock by 20 ms and runs whatever became due, then sleeps 10
        // ms of real time so background work can progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10)
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        // Retries for up to 300 steps, about 6 s of looper time. A condition that throws counts as
        // false, so views that are not there yet do not fail the test.
        repeat(300) { if (runCatching(cond).getOrDefault(false)) return; step() }
        throw AssertionError("timed out: $what; title=${title()}; toast=${ShadowToast.getTextOfLatestToast()}; " +
            "lists=${lists().map { it.listName to it.listMenuItemId }}; compose=${composeTexts()}")
    }

    private fun click(id: Int) { activity.findViewById<View>(id).performClick(); settle() }
    private fun title() = activity.supportActionBar?.title?.toString()
    private fun str(id: Int) = app.getString(id)

    /**
     * Names of the tasks in the task adapter's current list; rows of any other type are skipped.
     */
    private fun shownTasks(): Set<String> =
        (activity.findViewById<RecyclerView>(R.id.recycler_view_tasks).adapter as CustomListAdapter<*, *>)
            .currentList.filterIsInstance<TaskWithSubtasks>().map { it.task.name }.toSet()

    private fun drawerRows() = activity.findViewById<RecyclerView>(R.id.rv_nav_draw_rec_view)

    private fun addLists(vararg names: String) = runBlocking {
        // Lists are numbered from 1 in argument order, so A, B and C get 1, 2 and 3.
        names.forEachIndexed { i, n -> db.toDoListDao().insert(ToDoList(n, i + 1, i + 1, 0)) }
    }

    /**
     * Includes the filter rows, which the tests tell apart from user lists by a negative
     * listMenuItemId.
     */
    private fun lists() = runBlocking { db.toDoListDao().getAllToDoListsInclusiveFiltersAsList() }

    // Compose nodes in every window (dialogs, sheets, popups).
    private fun roots(): List<SemanticsNode> {
        // Every window's root view comes from the private mViews list of WindowManagerGlobal,
        // since dialogs and popups are not part of the activity's view tree.
        val g = Class.forName("android.view.WindowManagerGlobal")
        val views = g.getDeclaredField("mViews").apply { isAccessible = true }
            .get(g.getMethod("getInstance").invoke(null)) as List<*>
        val out = mutableListOf<SemanticsNode>()
        fun walk(v: View) {
            // Unmerged semantics keep each text on its own node, so texts() and clickable see
            // every label.
            if (v is ViewRootForTest) out += v.semanticsOwner.unmergedRootSemanticsNode
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        views.toList().forEach { walk(it as View) }
        return out
    }

    /**
     * Pre-order: the node itself first, then the subtree of each child.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    private fun SemanticsNode.texts() = all().flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
    }
    private fun nodes() = roots().flatMap { it.all() }
    private fun composeTexts() = roots().flatMap { it.texts() }
    /**
     * The first clickable node whose own subtree shows the label, so a button that contains the
     * text matches.
     */
    private fun clickable(label: String) = nodes().first {
        it.config.contains(SemanticsActions.OnClick) && label in it.texts()
    }
    /**
     * Invokes the node's click action directly, without a touch event, then lets the UI settle.
     */
    private fun SemanticsNode.click() { config[SemanticsActions.OnClick].action!!(); settle() }

    @Test
    fun freshStartShowsNoListScreenAndCreatesFiltersOnce() {
        start()
        // Filter rows are written asynchronously, so their count is awaited before their ids are
        // checked.
        waitFor("filter rows") { lists().size == 6 }
        assertEquals(listOf(-6, -5, -4, -3, -2, -1), lists().map { it.listMenuItemId })
        assertEquals(str(R.string.app_name), title())
        // With no user list, the task screen shows the no-list illustration and its two texts.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ly_frmnt_task_illu_layout).visibility)
        assertEquals(str(R.string.no_list_illu_text1),
            activity.findViewById<TextView>(R.id.tv_frmnt_task_illustration_text1).text.toString())
        assertEquals(str(R.string.no_list_illu_text2),
            activity.findViewById<TextView>(R.id.tv_frmnt_task_illustration_text2).text.toString())
        // A second start (same install) creates no more filter rows.
        start()
        settle(600)
        assertEquals(6, lists().size)
    }

    @Test
    fun drawerOpensEachFilterAndUserList() {
        start()
        click(R.id.ly_nav_draw_today)
        // Opening a filter while no list exists only shows a toast.
        assertEquals(str(R.string.msg_no_list_string), ShadowToast.getTextOfLatestToast())
        addLists("Home", "Work")
        // Tasks are placed around noon today: one due today, one in two days, one ten days ago,
        // one marked important and one in the second list.
        val today = LocalDate.now().atTime(12, 0)
        runBlocking {
            listOf(
                Task(name = "Today", listId = 1, dueDateWithTime = today),
                Task(name = "Soon", listId = 1, dueDateWithTime = today.plusDays(2)),
                Task(name = "Old", listId = 1, dueDateWithTime = today.minusDays(10)),
                Task(name = "Important", listId = 1, priority = 1),
                Task(name = "Other", listId = 2),
            ).forEach { db.taskDao().insert(it) }
        }
        // The drawer's user-list rows appear once the inserted lists reach its adapter.
        waitFor("drawer rows") { drawerRows().childCount == 2 }
        drawerRows().getChildAt(0).performClick()
        waitFor("Home list") { title() == "Home" && shownTasks() == setOf("Today", "Soon", "Old", "Important") }
        val filters = listOf(
            Triple(R.id.ly_nav_draw_today, R.string.draw_my_day_string, setOf("Today")),
            Triple(R.id.ly_nav_draw_upcoming, R.string.draw_upcoming_string, setOf("Soon")),
            Triple(R.id.ly_nav_draw_overdue, R.string.draw_overdue_string, setOf("Old")),
            Triple(R.id.ly_nav_draw_important, R.string.draw_important_string, setOf("Important")),
            Triple(R.id.ly_nav_draw_all_tasks, R.string.filter_all_tasks,
                setOf("Today", "Soon", "Old", "Important", "Other")),
        )
        // Each filter sets the title to its name and shows only the matching tasks; All tasks also
        // includes the second list's task.
        for ((row, name, tasks) in filters) {
            click(row)
            waitFor(str(name)) { title() == str(name) && shownTasks() == tasks }
        }
        // The week depends on today's weekday: it holds today's task and never the others.
        click(R.id.ly_nav_draw_currweek)
        waitFor("week") { title() == str(R.string.draw_my_week_string) && "Today" in shownTasks() }
        assertTrue(shownTasks().none { it in setOf("Old", "Important", "Other") })
        drawerRows().getChildAt(1).performClick()
        waitFor("Work list") { title() == "Work" && shownTasks() == setOf("Other") }
    }

    @Test
    fun addListRefusesBlankNameAndOpensNewList() {
        start()
        click(R.id.ly_nav_draw_newlist)
        waitFor("add list dialog") { str(R.string.dialog_new_list_title_string) in composeTexts() }
        clickable(str(R.string.dialog_button_save_string)).click()
        assertEquals(str(R.string.msg_empty_name_string), ShadowToast.getTextOfLatestToast())
        // Types the name through the text field's SetText action.
        nodes().first { it.config.contains(SemanticsActions.SetText) }
            .config[SemanticsActions.SetText].action!!(AnnotatedString("Groceries"))
        settle()
        // The icon button opens a popup with one button per icon; pick the fourth.
        val windows = roots().size
        // The icon button is the first clickable node that is not the text field and has a content
        // description in its subtree.
        nodes().first { it.config.contains(SemanticsActions.OnClick) && !it.config.contains(SemanticsActions.SetText) &&
            it.all().any { n -> n.config.getOrNull(SemanticsProperties.ContentDescription) != null } }.click()
        // The popup opens as an extra window, so the number of roots grows.
        waitFor("icon popup") { roots().size > windows }
        // Index 3 is the fourth icon button, which matches ListIconProvider.allListIcons[3] below.
        roots().last().all().filter { it.config.contains(SemanticsActions.OnClick) }[3].click()
        clickable(str(R.string.dialog_button_save_string)).click()
        waitFor("list opened") { title() == "Groceries" }
        // The new list is the only row with a positive menu item id; as the first user list, it
        // gets menu id 1 and order 1.
        val list = lists().single { it.listMenuItemId > 0 }
        assertEquals(listOf("Groceries", 1, 1, ListIconProvider.allListIcons[3].id),
            listOf(list.listName, list.listMenuItemId, list.orderId, list.iconId))
        // Saving also makes the new list the current one.
        assertEquals(1, runBlocking { PreferencesManager(app).currentListIdFlow.first() })
    }

    @Test
    fun dragReordersListsKeepingIdsAndTasks() {
        addLists("A", "B", "C")
        runBlocking { (1..3).forEach { db.taskDao().insert(Task(name = "t$it", listId = it)) } }
        start()
        val rv = drawerRows()
        waitFor("drawer rows") { rv.childCount == 3 }
        val ids = lists().filter { it.listMenuItemId > 0 }.associate { it.listName to it.id }
        // The drag geometry comes from the first row's height and the list's horizontal centre;
        // the finger starts in the middle of row A.
        val h = rv.getChildAt(0).height.toFloat()
        val x = rv.width / 2f
        var y = h / 2
        val t = SystemClock.uptimeMillis()
        // Every event shares the down time t, so they form one gesture.
        fun touch(action: Int) = rv.dispatchTouchEvent(
            MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN)
        // Holding longer than the long-press timeout starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200L))
        // 1.25 rows down: past B, and clear of the edges (where the helper would scroll).
        repeat(5) { y += h / 4; touch(MotionEvent.ACTION_MOVE); settle(60) }
        touch(MotionEvent.ACTION_UP)
        waitFor("new order") {
            lists().filter { it.listMenuItemId > 0 }.sortedBy { it.orderId }.map { it.listName } == listOf("B", "A", "C")
        }
        val after = lists().filter { it.listMenuItemId > 0 }
        // Reordering changes only orderId: each list keeps its row id and menu item id, so its
        // tasks stay with it.
        assertEquals(ids, after.associate { it.listName to it.id })
        assertEquals(mapOf("A" to 1, "B" to 2, "C" to 3), after.associate { it.listName to it.listMenuItemId })
        // The drawer rows themselves show the new order.
        assertEquals(listOf("B", "A", "C"),
            (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_list_name).text.toString() })
        // Row 1 is now A, and it still shows its own task.
        rv.getChildAt(1).performClick()
        waitFor("A keeps its task") { title() == "A" && shownTasks() == setOf("t1") }
    }

    @Test
    fun buyProAndProGateShowSheetThatLoadsNothingAndCloses() {
        addLists("Home")
        start()
        click(R.id.ly_nav_draw_buy_pro)
        waitFor("pro sheet") { str(R.string.could_not_load_pro_purchase_options) in composeTexts() }
        // No purchase options load in the test, so the Buy Now button stays disabled.
        val buy = clickable("Buy Now")
        assertTrue(buy.config.contains(SemanticsProperties.Disabled))
        // The first clickable node of the sheet is its close button.
        roots().first { str(R.string.could_not_load_pro_purchase_options) in it.texts() }.all()
            .first { it.config.contains(SemanticsActions.OnClick) }.click()
        // Closing the sheet removes the fragment tagged ProPurchaseInfo.
        waitFor("sheet closed") { activity.supportFragmentManager.findFragmentByTag("ProPurchaseInfo") == null }
        // Pro gate: the custom sort order of a list.
        drawerRows().getChildAt(0).performClick()
        waitFor("Home list") { title() == "Home" }
        // As a user: tap the toolbar's sort item once the list's menu shows it, and read the dialog with a list.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        waitFor("sort item") { toolbar.menu.findItem(R.id.action_sort)?.isVisible == true }
        toolbar.menu.performIdentifierAction(R.id.action_sort, 0)
        settle()
        // The sort dialog is the last shown AlertDialog that has a list view.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.listView != null }
        // The custom order is the last entry among the sort choices.
        val custom = dialog.listView.count - 1
        assertEquals(str(R.string.reminder_repeat_custom), dialog.listView.adapter.getItem(custom).toString())
        dialog.listView.performItemClick(null, custom, custom.toLong())
        // Without pro, choosing it opens the same pro sheet instead.
        waitFor("pro sheet from gate") { str(R.string.could_not_load_pro_purchase_options) in composeTexts() }
    }

    @Test
    fun widgetOpenAppLinkOpensItsList() {
        addLists("Home", "Work")
        runBlocking { db.taskDao().insert(Task(name = "Other", listId = 2)) }
        // The widget's open-app intent names the list to show through EXTRA_WIDGET_LIST_ID.
        start(Intent(app, MainActivity::class.java).setAction("ACTION_WIDGET_OPEN_APP")
            .putExtra("EXTRA_WIDGET_LIST_ID", 2))
        waitFor("Work list") { title() == "Work" && shownTasks() == setOf("Other") }
        // The opened list is also stored as the current list.
        assertEquals(2, runBlocking { PreferencesManager(app).currentListIdFlow.first() })
    }
}
