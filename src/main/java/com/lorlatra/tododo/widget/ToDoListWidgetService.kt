/*
 * Supplies the rows of an app widget's collection view, one row per task or subtask. The service
 * builds a context in the stored app language and passes it, with the launch intent, to
 * WidgetItemFactory. On each onDataSetChanged the factory reads preferences, loads the widget's
 * settings, the lists, the subtasks and the tasks synchronously, and stores one flattened list of
 * Task and Subtask entries. getCount and getViewAt read only that stored list, so a data-set
 * change must run before rows show current data. Each row is built from one layout, and its
 * checkbox and body get fill-in intents that carry IDs and an action-type string.
 */
package com.lorlatra.tododo.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Paint
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.content.ContextCompat
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.AppWidgetRepository
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.entity.Widget
import com.lorlatra.tododo.data.model.TaskWithSubtasks
import com.lorlatra.tododo.data.model.generateFlatListWithOnlyTasksAndSubtasks
import com.lorlatra.tododo.data.preferences.applanguage.AppLanguageManager
import com.lorlatra.tododo.data.preferences.datastore.PreferencesManager
import com.lorlatra.tododo.ui.tasks.GetTasksUseCase
import com.lorlatra.tododo.util.DateUtil
import com.lorlatra.tododo.util.getFormattedDateWithTime
import com.lorlatra.tododo.util.getFormattedDateWithoutTime
import com.lorlatra.tododo.util.getFormattedTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Locale

class ToDoListWidgetService : RemoteViewsService() {

    /**
     * Reads applicationContext, which goes through the override below, so the factory gets the
     * language-adjusted context rather than the plain one.
     */
    override fun onGetViewFactory(intent: Intent): RemoteViewsService.RemoteViewsFactory {
        return WidgetItemFactory(applicationContext, intent)
    }

    /**
     * Returns a context in the stored language only when the "appLanguage" key exists in the
     * "data.pr" preferences; otherwise it returns the normal application context. The new
     * configuration starts from the service's current resources configuration, so everything
     * except the locale carries over.
     */
    override fun getApplicationContext(): Context {
        // we need to set the app language here again and pass it to the ListView Entries (WidgetItemFactory)
        val sharedPrefs = getSharedPreferences("data.pr", MODE_PRIVATE)
        if (sharedPrefs.contains("appLanguage")) {
            val appLanguageManager = AppLanguageManager(sharedPrefs)
            val languageTag: String = appLanguageManager.getAppLanguageAsTag()
            val config: Configuration = this.resources.configuration
            val locale = Locale.forLanguageTag(languageTag)
            // Also changes the process-wide default locale, so any code in this process that reads
            // Locale.getDefault formats in the chosen language too, not only code that uses the
            // returned context.
            Locale.setDefault(locale)
            config.setLocale(locale)
            return this.createConfigurationContext(config)
        }
        return super.getApplicationContext()
    }

    /**
     * Inner class adapter that the widget host queries for row count and row views; it holds its
     * own cached state between onDataSetChanged calls.
     */
    inner class WidgetItemFactory(private val context: Context, intent: Intent) :
        RemoteViewsService.RemoteViewsFactory {

        /**
         * All repositories and managers are built from the application context of the passed
         * context.
         */
        private val taskRepository = TaskRepository(context.applicationContext)
        val subtaskRepository = SubtaskRepository(context.applicationContext)
        val widgetRepository = AppWidgetRepository(context.applicationContext)
        val todolistRepository = ToDoListRepository(context.applicationContext)
        val getTasksUseCase = GetTasksUseCase(taskRepository)
        val preferencesManager = PreferencesManager(context.applicationContext)
        private val sharedPref = context.getSharedPreferences("data.pr",
            Context.MODE_PRIVATE)

        /**
         * Stays null until the first fetchData; while null, getViewAt skips the list-name logic
         * entirely.
         */
        var allTodoLists: List<ToDoList>? = null
        private var isDaysUntilDueEnabled = false
        /**
         * Midnight of today, refreshed on every data-set change so date filtering follows the day
         * boundary.
         */
        var dateTodayNoTime: LocalDateTime = LocalDate.now().atStartOfDay()
        var showListNameInOverview = true
        /**
         * Set once from the launch intent and used both to look up the widget's settings and as an
         * extra on checkbox intents; it is INVALID_APPWIDGET_ID when the intent carries none.
         */
        private var appWidgetId: Int = 0
        /**
         * The list the widget shows, taken from its stored settings, or 0 when no widget record
         * exists; the value −1 selects the overview-style text in getViewAt.
         */
        var listId: Int = 0
        /**
         * Mixed Task and Subtask entries in display order; getViewAt branches on each entry's
         * type, and an entry of any other type yields a blank row.
         */
        var tasksWithSubtasksList: List<Any> = emptyList()

        init {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        override fun onCreate() {
            // required method
        }

        /**
         * When the "proPurchaseStatus" flag is false the list is emptied, so getCount returns 0
         * and no rows appear; a missing key counts as true, and data is loaded.
         */
        override fun onDataSetChanged() {
            val proPurchaseStatus = sharedPref.getBoolean("proPurchaseStatus", true)
            // Runs before any data is loaded in this pass.
            context.setAppWidgetLanguage()

            if (proPurchaseStatus) {
                isDaysUntilDueEnabled = sharedPref.getBoolean("daysUntilDue", false)
                dateTodayNoTime = LocalDate.now().atStartOfDay()
                fetchData() // get Widget Data synchronously
            } else {
                tasksWithSubtasksList = emptyList()
            }

        }

        override fun onDestroy() {
            // required method
        }

        override fun getCount(): Int {
            return tasksWithSubtasksList.size
        }

        override fun getViewAt(position: Int): RemoteViews {

            val remoteViewsItemLayout = RemoteViews(context.packageName, R.layout.widget_list_item)

            // Positions past the current count get an empty row instead of an index error, since
            // the stored list can be replaced between the count and the view request.
            if (position >= count) {
                return remoteViewsItemLayout
            }

            if (tasksWithSubtasksList.isNotEmpty()) {

                // Both intents are fresh per row and carry only extras; as fill-in intents they
                // are merged into the collection's pending-intent template when tapped.
                val actionCheckboxClickIntent = Intent()
                val actionTaskClickIntent = Intent()
                when (val entry = tasksWithSubtasksList[position]) {
                    is Task -> {
                        // Task rows and subtask rows take their padding from different sets in
                        // WidgetListItemPaddings.
                        remoteViewsItemLayout.setViewPadding(
                            R.id.ly_widget_task,
                            WidgetListItemPaddings.Task.values.left,
                            WidgetListItemPaddings.Task.values.top,
                            WidgetListItemPaddings.Task.values.right,
                            WidgetListItemPaddings.Task.values.bottom
                        )
                        // The info line starts hidden and is turned back on below only when there
                        // is a due date or a list name to show.
                        remoteViewsItemLayout.setViewVisibility(
                            R.id.tv_widget_info,
                            View.GONE
                        )

                        // The checkbox intent carries the widget id and task id, while the
                        // row-click intent below carries the task and list ids but no widget id.
                        actionCheckboxClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                        actionCheckboxClickIntent.putExtra("EXTRA_WIDGET_TASK_ID", entry.id)
                        actionCheckboxClickIntent.putExtra("WIDGET_LISTVIEW_ACTION_TYPE", "ACTION_WIDGET_ON_CHECK")

                        // Task click -> enter this parameters to intent
                        actionTaskClickIntent.putExtra("EXTRA_WIDGET_TASK_ID", entry.id)
                        actionTaskClickIntent.putExtra("EXTRA_WIDGET_LIST_ID", entry.listId)
                        actionTaskClickIntent.putExtra("WIDGET_LISTVIEW_ACTION_TYPE", "ACTION_WIDGET_TASK_CLICK")

                        remoteViewsItemLayout.setTextViewText(R.id.tv_item_name, entry.name)
                        // setPaintFlags replaces every flag, so the incomplete branch's plain
                        // ANTI_ALIAS_FLAG also clears any strike-through.
                        if (entry.completed) {
                            remoteViewsItemLayout.setInt(
                                R.id.iv_widget_checkbox,
                                "setBackgroundResource",
                                R.drawable.ic_cb_checked_widget
                            )
                            remoteViewsItemLayout.setInt(
                                R.id.tv_item_name,
                                "setPaintFlags",
                                Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                            )
                        } else {
                            remoteViewsItemLayout.setViewVisibility(R.id.ly_widget_task, View.VISIBLE)
                            remoteViewsItemLayout.setInt(
                                R.id.iv_widget_checkbox,
                                "setBackgroundResource",
                                R.drawable.ic_cb_unchecked
                            )
                            remoteViewsItemLayout.setInt(
                                R.id.tv_item_name,
                                "setPaintFlags", Paint.ANTI_ALIAS_FLAG
                            )
                        }

                        // Task info
                        var textTaskInfo = ""
                        // For a real list the info shows the full due date, with time unless the
                        // task is all-day. On the −1 view only a timed task's time is shown; an
                        // all-day task gets no text here, and its info line is hidden when list
                        // names are off.
                        if (entry.dueDateWithTime != null) {
                            remoteViewsItemLayout.setViewVisibility(R.id.tv_widget_info, View.VISIBLE)
                            if (listId != -1) {
                                textTaskInfo = if (!entry.allDay) {
                                    entry.dueDateWithTime.getFormattedDateWithTime(context)
                                } else {
                                    entry.dueDateWithTime.getFormattedDateWithoutTime(context)
                                }
                                remoteViewsItemLayout.setTextViewText(R.id.tv_widget_info, textTaskInfo)
                            }
                            else {
                                if (!entry.allDay) {
                                    textTaskInfo = entry.dueDateWithTime.getFormattedTime(context)
                                    remoteViewsItemLayout.setTextViewText(R.id.tv_widget_info, textTaskInfo)
                                } else {
                                    if (!showListNameInOverview) {
                                        remoteViewsItemLayout.setViewVisibility(R.id.tv_widget_info, View.GONE)
                                    }
                                }
                            }
                        }

                        // List names are added only for negative list ids once lists are loaded.
                        // Example on −1 with names on: a timed task shows its time, then " • ",
                        // then the list name; an all-day task shows just the list name. For other
                        // negative ids the full date gets " • " and the name. An undated task
                        // shows the name alone, or stays hidden with empty text when names are
                        // off.
                        if (listId < 0 && allTodoLists != null) {
                            if (entry.dueDateWithTime != null) {
                                if (listId == -1) {
                                    if (!entry.allDay) {
                                        if (showListNameInOverview) {
                                            textTaskInfo += " \u2022 " + getListNameOfItem(entry.listId)
                                        }
                                    } else {
                                        if (showListNameInOverview) {
                                            textTaskInfo = getListNameOfItem(entry.listId)
                                        }
                                    }
                                } else {
                                    if (showListNameInOverview) {
                                        textTaskInfo += " \u2022 " + getListNameOfItem(entry.listId)
                                    }
                                }
                            } else {
                                if (showListNameInOverview) {
                                    remoteViewsItemLayout.setViewVisibility(R.id.tv_widget_info, View.VISIBLE)
                                    textTaskInfo = getListNameOfItem(entry.listId)
                                }
                            }
                            remoteViewsItemLayout.setTextViewText(R.id.tv_widget_info, textTaskInfo)
                        } else {
                            // Undated tasks on a specific list, or before lists load, keep the
                            // info line hidden.
                            if (entry.dueDateWithTime == null) {
                                remoteViewsItemLayout.setViewVisibility(R.id.tv_widget_info, View.GONE)
                            }
                        }

                        // priority flag
                        if (entry.priority != 0) {
                            remoteViewsItemLayout.setViewVisibility(R.id.iv_widget_important, View.VISIBLE)
                        } else {
                            remoteViewsItemLayout.setViewVisibility(R.id.iv_widget_important, View.GONE)
                        }
                        when (entry.priority) {
                            1 -> remoteViewsItemLayout.setInt(R.id.iv_widget_important, "setColorFilter", ContextCompat.getColor(context, R.color.appwidget_textcolor_1))
                            2 -> remoteViewsItemLayout.setInt(R.id.iv_widget_important, "setColorFilter", ContextCompat.getColor(context, R.color.task_priority_medium))
                            3 -> remoteViewsItemLayout.setInt(R.id.iv_widget_important, "setColorFilter", ContextCompat.getColor(context, R.color.task_priority_high))
                        }

                        // Days until Due
                        if (entry.dueDateWithTime != null && isDaysUntilDueEnabled) {
                            // do not show on Today screen (listId = -1)
                            if (listId != -1) {
                                remoteViewsItemLayout.setViewVisibility(R.id.tv_widget_days_until_due, View.VISIBLE)
                                // Shown only when the preference is on, the task has a due date
                                // and the view is not −1; the count is printed as a plain integer,
                                // so an overdue task shows a negative number.
                                val daysUntilDueCount = DateUtil.getDaysUntilDue(entry.dueDateWithTime)
                                remoteViewsItemLayout.setTextViewText(R.id.tv_widget_days_until_due, daysUntilDueCount.toString())
                                // overdue counts get the warning color
                                if (daysUntilDueCount < 0) {
                                    remoteViewsItemLayout.setTextColor(
                                        R.id.tv_widget_days_until_due,
                                        ContextCompat.getColor(context, R.color.task_days_unitl_due_count_below_zero)
                                    )
                                } else {
                                    remoteViewsItemLayout.setTextColor(
                                        R.id.tv_widget_days_until_due,
                                        ContextCompat.getColor(context, R.color.appwidget_textcolor_1)
                                    )
                                }
                            } else {
                                remoteViewsItemLayout.setViewVisibility(R.id.tv_widget_days_until_due, View.GONE)
                            }
                        } else {
                            remoteViewsItemLayout.setViewVisibility(R.id.tv_widget_days_until_due, View.GONE)
                        }



                        // The checkbox and the whole task layout get separate intents, so tapping
                        // the checkbox and tapping the row lead to different action types.
                        remoteViewsItemLayout.setOnClickFillInIntent(R.id.iv_widget_checkbox, actionCheckboxClickIntent)
                        remoteViewsItemLayout.setOnClickFillInIntent(R.id.ly_widget_task, actionTaskClickIntent)
                    }

                    is Subtask -> {
                        // Subtask rows never show info, days-until-due or the priority flag; those
                        // views are set to GONE explicitly rather than left to the layout.
                        remoteViewsItemLayout.setViewPadding(
                            R.id.ly_widget_task,
                            WidgetListItemPaddings.Subtask.values.left,
                            WidgetListItemPaddings.Subtask.values.top,
                            WidgetListItemPaddings.Subtask.values.right,
                            WidgetListItemPaddings.Subtask.values.bottom
                        )
                        // subtasks - things that are not for subtasks should be GONE
                        remoteViewsItemLayout.setViewVisibility(R.id.tv_widget_info, View.GONE)
                        remoteViewsItemLayout.setViewVisibility(R.id.tv_widget_days_until_due, View.GONE)
                        remoteViewsItemLayout.setViewVisibility(R.id.iv_widget_important, View.GONE)

                        // Only the checkbox intent identifies the subtask and widget; the
                        // row-click intent for a subtask carries just its action type, with no
                        // ids.
                        actionCheckboxClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                        actionCheckboxClickIntent.putExtra("EXTRA_WIDGET_SUBTASK_ID", entry.id)
                        actionCheckboxClickIntent.putExtra("WIDGET_LISTVIEW_ACTION_TYPE", "ACTION_WIDGET_SUBTASK_ON_CHECK")

                        actionTaskClickIntent.putExtra("WIDGET_LISTVIEW_ACTION_TYPE", "ACTION_WIDGET_SUBTASK_CLICK")

                        remoteViewsItemLayout.setTextViewText(R.id.tv_item_name, entry.name)
                        if (entry.completed) {
                            remoteViewsItemLayout.setInt(R.id.iv_widget_checkbox, "setBackgroundResource", R.drawable.ic_cb_checked_widget)
                            remoteViewsItemLayout.setInt(R.id.tv_item_name, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
                        } else {
                            // As in the task branch, the row layout is made visible only for
                            // incomplete entries.
                            remoteViewsItemLayout.setViewVisibility(R.id.ly_widget_task, View.VISIBLE)
                            remoteViewsItemLayout.setInt(R.id.iv_widget_checkbox, "setBackgroundResource", R.drawable.ic_cb_unchecked)
                            remoteViewsItemLayout.setInt(R.id.tv_item_name, "setPaintFlags", Paint.ANTI_ALIAS_FLAG)
                        }

                        remoteViewsItemLayout.setOnClickFillInIntent(R.id.iv_widget_checkbox, actionCheckboxClickIntent)
                        remoteViewsItemLayout.setOnClickFillInIntent(R.id.ly_widget_task, actionTaskClickIntent)
                    }
                }
            }

            return remoteViewsItemLayout
        }

        /**
         * Helper method to get ListName for ListItem
         * @param listIdOfTask [Int]
         * @return [ToDoList.listName] of [allTodoLists] where [ToDoList.listMenuItemId] matches [listIdOfTask]
         */
        private fun getListNameOfItem(listIdOfTask: Int): String {
            // Matches on listMenuItemId and returns an empty string when lists are not loaded or
            // no list matches, so callers may append " • " followed by nothing.
            return allTodoLists?.firstOrNull { it.listMenuItemId == listIdOfTask }?.listName ?: ""
        }

        /**
         * Runs inside onDataSetChanged on the factory's calling thread, blocking it until every
         * query finishes. Steps run in order: widget settings give listId, which selects the list
         * whose sort order and hide-completed flag shape the task query. A missing widget gives
         * list 0 with names shown, and a missing list gives sort order 0 with completed tasks
         * kept.
         */
        private fun fetchData() = runBlocking {  // will block until completed

            val widget: Widget? = widgetRepository.getAppWidgetByWidgetId(appWidgetId)
            listId = widget?.listId ?: 0
            showListNameInOverview = widget?.showListNameInOverview ?: true
            val list: ToDoList? = todolistRepository.getSingleToDoListById(listId)

            // Kept in the field as well as passed to the query, because getViewAt needs it later
            // for list names.
            allTodoLists = todolistRepository.getAllToDoListsAsListByOrderId()

            val tasksSortOrder = list?.tasksSortOrder ?: 0
            val hideCompletedTasks = list?.hideCompleted ?: false
            // Takes only the first emission of the preferences flow as a one-time snapshot; its
            // firstDayOfWeek is passed as the dateFilter argument.
            val firstDayOfWeek = preferencesManager.preferencesFlow.first().firstDayOfWeek
            val allSubtasks: List<Subtask> = subtaskRepository.getAllSubtasksAsList()
            val allTodoListsNotNull = allTodoLists ?: emptyList()

            // Called with an empty query, no global search and no header info; only the first list
            // the returned flow emits is used.
            val tasks: Flow<List<TaskWithSubtasks>> = getTasksUseCase(
                query = "",
                sortOrder = tasksSortOrder,
                hideCompleted = hideCompletedTasks,
                currentListId = listId,
                globalSearch = false,
                dateFilter = firstDayOfWeek,
                allTodoLists = allTodoListsNotNull,
                addHeaderInfo = false,
                allSubtasks = allSubtasks,
                dateTodayNoTime = dateTodayNoTime
            )

            // Replaces the list wholesale, and getCount and getViewAt read it on their next calls.
            tasksWithSubtasksList = tasks.first().generateFlatListWithOnlyTasksAndSubtasks()
        }


        override fun getLoadingView(): RemoteViews? {
            // return null for default loading view
            return null
        }

        /**
         * One view type, since both tasks and subtasks use widget_list_item.
         */
        override fun getViewTypeCount(): Int {
            return 1
        }

        /**
         * Row ids equal positions, so an id names a slot in the list, not a particular task or
         * subtask.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }
    }
}
