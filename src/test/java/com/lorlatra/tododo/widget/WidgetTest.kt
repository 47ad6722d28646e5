package com.lorlatra.tododo.widget

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.AppWidgetRepository
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.entity.Widget
import com.lorlatra.tododo.freshHost
import com.lorlatra.tododo.ui.MainActivity
import com.lorlatra.tododo.waitFor
import com.lorlatra.tododo.widget.configure.ToDoListWidgetConfigureActivity
import java.time.LocalDate
import java.time.LocalDateTime
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * These are getters, so each use builds a fresh shadow or repository instead of holding one.
     */
    private val awm get() = shadowOf(AppWidgetManager.getInstance(app))
    private val tasks get() = TaskRepository(app)
    private val widgets get() = AppWidgetRepository(app)

    @Before
    fun setUp() {
        freshHost(app)
        runBlocking {
            ToDoListRepository(app).insertToDoList(ToDoList("Work", 1, 1))
            ToDoListRepository(app).insertToDoList(ToDoList("Home", 2, 2))
        }
    }

    /**
     * Marks the pro purchase as made. The two configure tests show that only with this set does
     * configuring save a row.
     */
    private fun pro() = app.getSharedPreferences("data.pr", Context.MODE_PRIVATE).edit()
        .putBoolean("proPurchaseStatus", true).commit()

    /** A widget placed for [listId] (its row saved as the configure screen does), then refreshed by the app. */
    private fun placed(listId: Int): Int {
        val id = awm.createWidget(ToDoListWidget::class.java, R.layout.to_do_list_widget)
        runBlocking { widgets.insertWidget(Widget(id, listId)) }
        app.updateAppWidget()
        waitFor { true }
        return id
    }

    private fun view(id: Int, viewId: Int): View = awm.getViewFor(id).findViewById(viewId)
    private fun text(id: Int, viewId: Int) = (view(id, viewId) as TextView).text.toString()
    /**
     * The PendingIntent is read from the view tag stored under the platform's internal
     * pending_intent_tag id, which the code reaches by reflection on com.android.internal.R$id.
     */
    private fun pending(id: Int, viewId: Int) = view(id, viewId)
        .getTag(Class.forName("com.android.internal.R\$id").getField("pending_intent_tag").getInt(null)) as PendingIntent

    /**
     * join blocks until the data set has been loaded, so count and getViewAt see it. Each call
     * builds and loads a new factory.
     */
    private fun factory(id: Int): RemoteViewsService.RemoteViewsFactory =
        Robolectric.setupService(ToDoListWidgetService::class.java)
            .onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
            .apply { onCreate(); thread { onDataSetChanged() }.join() } // the host calls it off the main thread

    private fun rows(id: Int) = factory(id).let { f -> (0 until f.count).map { f.getViewAt(it) } }
    /**
     * Applies the row into a throwaway FrameLayout parent and returns the text only when the view
     * is VISIBLE, so a hidden field reads as null.
     */
    private fun RemoteViews.text(viewId: Int): String? =
        apply(app, FrameLayout(app)).findViewById<TextView>(viewId).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /**
     * Looks for a declared field by name on the object's class, then on each superclass, making it
     * accessible. It gives null both when no class declares the field and when the field's value
     * is null.
     */
    private fun field(o: Any, name: String): Any? {
        var c: Class<*>? = o.javaClass
        while (c != null) {
            c.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it.get(o) }
            c = c.superclass
        }
        return null
    }

    /** Taps the checkbox of a widget row: the host merges the row's fill-in intent into the list's template. */
    private fun check(id: Int, row: RemoteViews) {
        // Among the row's actions, the click on the checkbox is the one that carries a response;
        // that response's fill-in intent holds the row's extras.
        val click = (field(row, "mActions") as List<*>)
            .first { field(it!!, "mViewId") == R.id.iv_widget_checkbox && field(it, "mResponse") != null }
        val fillIn = field(field(click!!, "mResponse")!!, "mFillIntent") as Intent
        (view(id, R.id.lv_widget_listview).tag as PendingIntent).send(app, 0, fillIn)
        waitFor { true }
    }

    /**
     * Counts every ACTION_APPWIDGET_UPDATE broadcast sent so far; tests compare the count before
     * and after their actions.
     */
    private fun updates() = shadowOf(app).broadcastIntents.count { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }

    // Compose screens: the semantics tree of every ComposeView under [root].
    private fun nodes(v: View): List<SemanticsNode> = when (v) {
        is ViewRootForTest -> all(v.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until v.childCount).flatMap { nodes(v.getChildAt(it)) }
        else -> emptyList()
    }
    /**
     * Pre-order list of a node and all its descendants.
     */
    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
    /**
     * Joins a node's text entries with the default ", " separator; gives null when the node has no
     * text.
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }
    /** Taps the clickable node around [node] (found on the screen under [root]) once it is enabled. */
    private fun click(root: View, find: (SemanticsNode) -> Boolean) {
        // The matched node may be a child that only holds text. The walk climbs parents to the
        // nearest node with an OnClick action, which is the one invoked.
        fun target() = nodes(root).firstOrNull(find)?.let { var n = it
            while (n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent!!
            n }
        // The condition holds only once the target exists and has no Disabled property.
        waitFor { target()?.config?.contains(SemanticsProperties.Disabled) == false }
        target()!!.config[SemanticsActions.OnClick].action!!.invoke()
        waitFor { true }
    }
    private fun click(root: View, text: String) = click(root) { it.text() == text }

    /** Chooses "My day", the black colour and 40 % transparency, then taps "create". */
    private fun configure(id: Int): Activity {
        val activity = Robolectric.buildActivity(ToDoListWidgetConfigureActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        val root = activity.window.decorView
        click(root, app.getString(R.string.draw_my_day_string))
        click(root, app.getString(R.string.draw_settings_string))
        // The first colour swatch (no text, not the switch) is black (-2).
        click(root) { n -> n.config.getOrNull(SemanticsActions.OnClick) != null &&
                all(n).none { it.text() != null } && n.config.getOrNull(SemanticsProperties.ToggleableState) == null }
        // Sets the first slider to 40. The paid test then finds transparency 153 saved, which
        // matches 255 × (1 − 0.40).
        nodes(root).first { it.config.getOrNull(SemanticsActions.SetProgress) != null }
            .config[SemanticsActions.SetProgress].action!!.invoke(40f)
        waitFor { true }
        click(root, app.getString(R.string.draw_create_widget_string))
        waitFor { true }
        return activity
    }

    @Test
    fun configureUnpaidShowsProOnlyAndSavesNothing() {
        val id = awm.createWidget(ToDoListWidget::class.java, R.layout.to_do_list_widget)
        val activity = configure(id)
        // The unpaid path shows a dialog whose Compose content holds the premium-only header. Its
        // semantics are searched under the dialog window's decor view.
        waitFor { ShadowDialog.getLatestDialog()?.let { d -> nodes(d.window!!.decorView)
            .any { it.text() == app.getString(R.string.premium_only_header) } } == true }
        assertNull(runBlocking { widgets.getAppWidgetByWidgetId(id) })
        // Unpaid: no row is saved, the result stays RESULT_CANCELED, and the activity stays open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun configurePaidSavesRowUpdatesWidgetAndReturnsOk() {
        pro()
        val id = awm.createWidget(ToDoListWidget::class.java, R.layout.to_do_list_widget)
        val activity = configure(id)
        waitFor { activity.isFinishing }
        val row = runBlocking { widgets.getAppWidgetByWidgetId(id) }!!
        // My day is saved as list id -1, black as -2, and 40 % transparency as 153.
        assertEquals(listOf(-1, -2, 153), listOf(row.listId, row.backgroundColor, row.transparency))
        assertEquals(app.getString(R.string.draw_my_day_string), text(id, R.id.tv_widget_title))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result intent carries back the same widget id.
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
    }

    @Test
    fun showsTasksSubtasksTitleEmptyTextAndButtons() {
        // With daysUntilDue on, a task due three days from today at 10:00 shows 3 in its row.
        app.getSharedPreferences("data.pr", Context.MODE_PRIVATE).edit().putBoolean("daysUntilDue", true).commit()
        val due = LocalDate.now().plusDays(3).atTime(10, 0)
        val taskId = runBlocking { tasks.insertTask(Task(name = "Report", listId = 1, dueDateWithTime = due, allDay = false)) }
        runBlocking { SubtaskRepository(app).insertSubtask(Subtask("draft", false, 1, taskId.toInt())) }
        val id = placed(1)

        assertEquals("Work", text(id, R.id.tv_widget_title))
        val rows = rows(id)
        // The subtask row comes directly after its task's row.
        assertEquals(listOf("Report", "draft"), rows.map { it.text(R.id.tv_item_name) })
        assertTrue(rows[0].text(R.id.tv_widget_info)!!.isNotEmpty())
        assertEquals("3", rows[0].text(R.id.tv_widget_days_until_due))
        // The subtask row hides the info field, so its text reads as null.
        assertNull(rows[1].text(R.id.tv_widget_info))

        // Both the add button and the title open MainActivity, each with its own action and with
        // list id 1 as an extra.
        for ((button, action) in listOf(R.id.iv_widget_add to "ACTION_WIDGET_ADD_TASK", R.id.tv_widget_title to "ACTION_WIDGET_OPEN_APP")) {
            val intent = shadowOf(pending(id, button)).savedIntent
            assertEquals(ComponentName(app, MainActivity::class.java), intent.component)
            assertEquals(action, intent.action)
            assertEquals(1, intent.getIntExtra("EXTRA_WIDGET_LIST_ID", 0))
        }
        // Refresh sends a broadcast instead of opening an activity.
        assertTrue(shadowOf(pending(id, R.id.iv_widget_refresh)).isBroadcast)

        val empty = placed(2)
        // List 2 has no tasks, so the factory gives no rows and the widget shows the empty-list
        // text.
        assertEquals(0, factory(empty).count)
        assertEquals(app.getString(R.string.appwidget_empty_list), text(empty, R.id.tv_widget_empty_list))
    }

    @Test
    fun checkingCompletesTaskRepeatsRepeatingOneTogglesSubtaskAndRefreshes() {
        val today = LocalDate.now().atTime(9, 0)
        val plain = runBlocking { tasks.insertTask(Task(name = "plain", listId = 1, orderId = 1)) }.toInt()
        // repetitionMode 1 makes this task repeat. Per the assertions below, checking it moves its
        // due date past today 9:00 instead of completing it.
        val daily = runBlocking { tasks.insertTask(Task(name = "daily", listId = 1, orderId = 2, dueDateWithTime = today, repetitionMode = 1)) }.toInt()
        runBlocking { SubtaskRepository(app).insertSubtask(Subtask("sub", false, 1, plain)) }
        val id = placed(1)
        val rows = rows(id)
        // Rows are found by name, so the checks do not depend on row order.
        val names = rows.map { it.text(R.id.tv_item_name) }
        val before = updates()

        check(id, rows[names.indexOf("sub")])
        assertTrue(runBlocking { SubtaskRepository(app).getSubtasksByTaskIdAsList(plain) }.single().completed)
        check(id, rows[names.indexOf("plain")])
        assertTrue(runBlocking { tasks.getSingleTaskById(plain) }!!.completed)
        check(id, rows[names.indexOf("daily")])
        val repeated = runBlocking { tasks.getSingleTaskById(daily) }!!
        assertFalse(repeated.completed)
        assertTrue(repeated.dueDateWithTime!!.isAfter(today))
        // Each of the three checks sends one widget update broadcast.
        assertEquals(before + 3, updates())
    }

    @Test
    fun deletingWidgetDeletesRowAndRefreshShowsAppChanges() {
        val id = placed(1)
        assertEquals(0, factory(id).count)
        runBlocking {
            // The list is renamed and a task is added without telling the widget; the refresh
            // button's broadcast brings both into view.
            ToDoListRepository(app).updateToDoList(ToDoList("Job", 1, 1, id = 1))
            tasks.insertTask(Task(name = "new", listId = 1))
        }
        pending(id, R.id.iv_widget_refresh).send()
        waitFor { text(id, R.id.tv_widget_title) == "Job" }
        assertEquals(listOf("new"), rows(id).map { it.text(R.id.tv_item_name) })

        // An APPWIDGET_DELETED broadcast to the provider for this id removes its saved row.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
            .setComponent(ComponentName(app, ToDoListWidget::class.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        waitFor { runBlocking { widgets.getAppWidgetByWidgetId(id) } == null }
    }
}
