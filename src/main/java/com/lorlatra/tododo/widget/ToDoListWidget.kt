package com.lorlatra.tododo.widget

import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.AppWidgetRepository
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.reminder.AlarmService
import com.lorlatra.tododo.repetition.FinishedTaskRepetitionUseCase
import com.lorlatra.tododo.ui.MainActivity

import java.text.DateFormat
import java.util.Date

import kotlinx.coroutines.runBlocking

/**
 * Implementation of App Widget functionality.
 */
class ToDoListWidget : AppWidgetProvider() {

    /**
     * Cached repositories, created on first use by whichever entry point needs them; a new
     * provider instance starts with all of them null and fills them again.
     */
    private var todolistRepository: ToDoListRepository? = null
    private var taskRepository: TaskRepository? = null
    private var subtaskRepository: SubtaskRepository? = null
    private var widgetRepository: AppWidgetRepository? = null

    /**
     * Fetched only in the task-check branch and used to cancel a task's notification, keyed by
     * task id.
     */
    private var notificationManager: NotificationManager? = null

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            // Each id is rendered separately; getWidgetData looks up that widget's own list,
            // colour and transparency by its id.
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        if (widgetRepository == null) {
            // super.onReceive dispatches onDeleted before onReceive creates its repositories, so
            // this callback has to create its own.
            widgetRepository = AppWidgetRepository(context.applicationContext)
        }
        // Remove the stored settings of every deleted widget.
        for (appWidgetId in appWidgetIds) {
            // Blocks until the stored row for this widget id is removed, one id at a time.
            runBlocking { widgetRepository!!.deleteWidgetByWidgetId(appWidgetId) }
        }
    }

    override fun onEnabled(context: Context) {
    }

    override fun onDisabled(context: Context) {
    }


    override fun onReceive(context: Context, intent: Intent) {
        // The base class routes the standard widget broadcasts (update, deleted, enabled,
        // disabled) to the callbacks above. Custom actions fall through to the when below.
        super.onReceive(context, intent)
        if (taskRepository == null) taskRepository = TaskRepository(context.applicationContext)
        if (subtaskRepository == null) subtaskRepository = SubtaskRepository(context.applicationContext)
        if (widgetRepository == null) widgetRepository = AppWidgetRepository(context.applicationContext)
        // These action strings must match the ones put into the PendingIntents in updateAppWidget.
        // For list clicks, the click-type and id extras are merged in from each row's fill-in
        // intent.
        when(intent.action) {
            "ACTION_REFRESH_WIDGET" -> {
                context.updateAppWidget()
            }
            "ACTION_WIDGET_LISTVIEW_CLICK" -> {
                when (intent.getStringExtra("WIDGET_LISTVIEW_ACTION_TYPE")) {
                    "ACTION_WIDGET_TASK_CLICK" -> {
                        // A missing list id defaults to 0, the same value getWidgetData uses for a
                        // widget with no list.
                        val taskId = intent.getIntExtra("EXTRA_WIDGET_TASK_ID", -1)
                        val listId = intent.getIntExtra("EXTRA_WIDGET_LIST_ID", 0)
                        val start = Intent(context, MainActivity::class.java)
                        start.action = "ACTION_WIDGET_TASK_CLICK"
                        start.putExtra("EXTRA_WIDGET_TASK_ID", taskId)
                        start.putExtra("EXTRA_WIDGET_LIST_ID", listId)
                        // NEW_TASK is needed because a broadcast receiver context is not an
                        // activity. SINGLE_TOP lets an existing top MainActivity receive the
                        // intent instead of stacking a new one.
                        start.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        context.startActivity(start)
                    }
                    "ACTION_WIDGET_ON_CHECK" -> {
                        if (notificationManager == null) {
                            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        }
                        val taskId = intent.getIntExtra("EXTRA_WIDGET_TASK_ID", 0)
                        runBlocking {
                            val task = taskRepository?.getSingleTaskById(taskId)
                            val sP = context.getSharedPreferences("data.pr", Context.MODE_PRIVATE)
                            // The preference defaults to true. In that case a task with a non-zero
                            // repetitionMode is passed to FinishedTaskRepetitionUseCase rather
                            // than having its flag flipped. Otherwise, or for a non-repeating
                            // task, completed is simply toggled.
                            val immediate = sP.getBoolean("immediateRepetition", true)
                            if (task != null) {
                                if (immediate && task.repetitionMode != 0) {
                                    val ftruc = FinishedTaskRepetitionUseCase(taskRepository!!, subtaskRepository!!, AlarmService(context))
                                    ftruc(task)
                                } else {
                                    taskRepository?.updateTask(task.copy(completed = !task.completed))
                                }
                            }

                            // task is the snapshot read before the update, so !task.completed
                            // means it has just been checked off. For example, task 7 with
                            // completed=false is saved as true and notification 7 is cancelled;
                            // unchecking leaves notifications alone.
                            if (task != null) {
                                if (!task.completed) notificationManager?.cancel(task.id)
                            }
                        }
                        // Runs after runBlocking returns, so the redraw sees the updated row.
                        context.updateAppWidget()
                    }
                    "ACTION_WIDGET_SUBTASK_ON_CHECK" -> {
                        // If the id is missing or no subtask matches, the lookup yields null and
                        // nothing is written. Subtasks skip the repetition and notification
                        // handling.
                        val subtaskId = intent.getIntExtra("EXTRA_WIDGET_SUBTASK_ID", -1)
                        runBlocking {
                            val subtask = subtaskRepository?.getSingleSubtaskBySubtaskId(subtaskId)
                            if (subtask != null) subtaskRepository?.updateSubtask(subtask.copy(completed = !subtask.completed))
                        }
                        context.updateAppWidget()
                    }
                }
            }
        }
    }

    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // Applied before any getString below so titles and labels use the widget language.
        context.setAppWidgetLanguage()
        val widgetData = getWidgetData(appWidgetId, context)
        val intent = Intent(context, ToDoListWidgetService::class.java)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetData.appWidgetId)
        // Intent.filterEquals ignores extras. Encoding the intent, widget id included, into its
        // data URI makes each widget's service intent distinct, so the list service does not share
        // one factory across widgets.
        intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
        // The request code is the widget id so PendingIntents of different widgets do not
        // overwrite each other. FLAG_MUTABLE lets the row fill-in intents add their extras to this
        // template.
        val clickIntentTemplate: PendingIntent = PendingIntent.getBroadcast(context, widgetData.appWidgetId, Intent(context, ToDoListWidget::class.java).apply {
            `package` = context.packageName
            action = "ACTION_WIDGET_LISTVIEW_CLICK"
        }, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // The add and open intents share the same request code and component but differ in action,
        // so they remain separate PendingIntents.
        val pendingAddIntent = PendingIntent.getActivity(context, widgetData.appWidgetId, Intent(context, MainActivity::class.java).apply {
            `package` = context.packageName
            action = "ACTION_WIDGET_ADD_TASK"
            putExtra("EXTRA_WIDGET_LIST_ID", widgetData.listId)
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val pendingOpenIntent = PendingIntent.getActivity(context, widgetData.appWidgetId, Intent(context, MainActivity::class.java).apply {
            `package` = context.packageName
            action = "ACTION_WIDGET_OPEN_APP"
            putExtra("EXTRA_WIDGET_LIST_ID", widgetData.listId)
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val refreshPendingIntent = PendingIntent.getBroadcast(context, widgetData.appWidgetId, Intent(context, ToDoListWidget::class.java).apply {
            action = "ACTION_REFRESH_WIDGET"
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetData.appWidgetId)
        }, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // Construct the RemoteViews object
        val views: RemoteViews = RemoteViews(context.packageName, R.layout.to_do_list_widget).apply {
            setTextViewText(R.id.tv_widget_title, widgetData.widgetTitle)
            // Id 0 means no list is chosen, so there is nothing to add a task to. Filter ids
            // (negative) and list ids (positive) keep the button.
            if (widgetData.listId == 0) {
                setViewVisibility(R.id.iv_widget_add, View.GONE)
            } else {
                setViewVisibility(R.id.iv_widget_add, View.VISIBLE)
            }
            setOnClickPendingIntent(R.id.iv_widget_add, pendingAddIntent)
            setOnClickPendingIntent(R.id.iv_widget_refresh, refreshPendingIntent)
            setOnClickPendingIntent(R.id.tv_widget_title, pendingOpenIntent)
            setRemoteAdapter(R.id.lv_widget_listview, intent)
            setEmptyView(R.id.lv_widget_listview, R.id.tv_widget_empty_list)
            setPendingIntentTemplate(R.id.lv_widget_listview, clickIntentTemplate)
            setTextViewText(R.id.tv_widget_refreshed, context.getString(R.string.appwidget_updated) + " " + getRefreshTime())
            val sP = context.getSharedPreferences("data.pr", Context.MODE_PRIVATE)
            // Defaults to true. When false, the empty-list view shows the no-purchase message
            // instead.
            val proPurchase = sP.getBoolean("proPurchaseStatus", true)
            val emptyListString = if(proPurchase) context.getString(R.string.appwidget_empty_list) else context.getString(
                R.string.appwidget_no_pro_purchase)
            setTextViewText(R.id.tv_widget_empty_list, emptyListString)
            // Indices 0 to 17 map to the 18 palette colours, so index 3 gives
            // appwidget_background_4, and -2 gives black. Any other value, including the -1
            // default from getWidgetData, falls back to appwidget_background.
            val backgroundColorId: Int = when(widgetData.backgroundColor) {
                0 -> { R.color.appwidget_background_1 }
                1 -> { R.color.appwidget_background_2 }
                2 -> { R.color.appwidget_background_3 }
                3 -> { R.color.appwidget_background_4 }
                4 -> { R.color.appwidget_background_5 }
                5 -> { R.color.appwidget_background_6 }
                6 -> { R.color.appwidget_background_7 }
                7 -> { R.color.appwidget_background_8 }
                8 -> { R.color.appwidget_background_9 }
                9 -> { R.color.appwidget_background_10 }
                10 -> { R.color.appwidget_background_11 }
                11 -> { R.color.appwidget_background_12 }
                12 -> { R.color.appwidget_background_13 }
                13 -> { R.color.appwidget_background_14 }
                14 -> { R.color.appwidget_background_15 }
                15 -> { R.color.appwidget_background_16 }
                16 -> { R.color.appwidget_background_17 }
                17 -> { R.color.appwidget_background_18 }
                -2 -> { R.color.black }
                else -> {
                    R.color.appwidget_background
                }
            }
            // Both calls run by name on the ImageView. The colour filter tints the background
            // image, and setImageAlpha takes 0 to 255, with 230 as the default.
            setInt(R.id.iv_widget_background, "setColorFilter", ContextCompat.getColor(context, backgroundColorId))
            setInt(R.id.iv_widget_background, "setImageAlpha", widgetData.transparency)
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(widgetData.appWidgetId, views)
        // Tells the list factory to reload its rows; without it the list would keep showing its
        // cached data after a check or refresh.
        appWidgetManager.notifyAppWidgetViewDataChanged(widgetData.appWidgetId, R.id.lv_widget_listview)
    }

    private fun getWidgetData(appWidgetId: Int, context: Context): AppWidgetData {
        if (todolistRepository == null) todolistRepository = ToDoListRepository(context.applicationContext)
        if (widgetRepository == null) widgetRepository = AppWidgetRepository(context.applicationContext)
        return runBlocking {
            val appWidget = widgetRepository!!.getAppWidgetByWidgetId(appWidgetId)
            // A widget with no stored row gets list id 0 and the no-list title.
            val widgetListId = appWidget?.listId ?: 0
            // Non-positive ids stand for the built-in filters, 0 for no list
            val widgetTitle = when(widgetListId) {
                -1 -> context.getString(R.string.draw_my_day_string)
                -2 -> context.getString(R.string.draw_my_week_string)
                -5 -> context.getString(R.string.draw_upcoming_string)
                -3 -> context.getString(R.string.draw_important_string)
                -4 -> context.getString(R.string.draw_overdue_string)
                -6 -> context.getString(R.string.filter_all_tasks)
                0 -> context.getString(R.string.appwidget_no_list)
                else -> {
                    // If the list has been deleted, the lookup returns null and the no-list title
                    // is shown, but widgetListId stays positive, so the add button is still
                    // visible.
                    todolistRepository!!.getSingleToDoListById(widgetListId)?.listName ?: context.getString(R.string.appwidget_no_list)
                }
            }
            // Missing settings default to colour -1 (the fallback background) and transparency
            // 230.
            AppWidgetData(appWidgetId, widgetTitle, widgetListId, appWidget?.backgroundColor ?: -1, appWidget?.transparency ?: 230)
        }
    }

    /**
     * Returns the current time in the default locale's short time format, shown after the updated
     * label.
     */
    private fun getRefreshTime(): String {
        val time: Date = Date()
        val df: java.text.DateFormat = DateFormat.getTimeInstance(java.text.DateFormat.SHORT)
        return df.format(time)
    }

}
