/*
 * Drives the calendar screen. It holds the selected month and date, reads settings from a private
 * shared-preferences file and from a preferences manager, and exposes the selected month's tasks
 * as a flow built from the month, the calendar preferences and every subtask. Each user action
 * launches a coroutine in viewModelScope that writes through the task or subtask repository and
 * adjusts alarms when a task has a reminder date. It then sends one-shot events on
 * calendarUiEventChannel so the screen can scroll, refresh the widget or offer undo. Undo handlers
 * receive the task and subtasks carried by those events and write them back unchanged.
 */
package com.lorlatra.tododo.ui.calendar

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.model.TaskWithSubtasks
import com.lorlatra.tododo.data.preferences.datastore.CalendarPreferences
import com.lorlatra.tododo.data.preferences.datastore.CalendarSortOrder
import com.lorlatra.tododo.data.preferences.datastore.PreferencesManager
import com.lorlatra.tododo.reminder.AlarmService
import com.lorlatra.tododo.repetition.FinishedTaskRepetitionUseCase
import com.lorlatra.tododo.util.DateUtil
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import kotlin.math.abs
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.transformLatest

/**
 * The opt-in is needed because transformLatest, used in allTasksOfSelectedMonth, is marked
 * experimental in the coroutines API.
 */
@ExperimentalCoroutinesApi
class CalendarViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * onHideCompletedTasks flips this flag and then persists the new value through the preferences
     * manager.
     */
    var hideCompleted = false
    /**
     * Stays null until something assigns it.
     */
    var selectedDate: LocalDate? = null
    /**
     * Stays null until setMonth or scrollToToday assigns it; scrollToToday falls back to
     * currentMonth while it is null.
     */
    var selectedMonth: YearMonth? = null

    internal val taskRepository = TaskRepository(application)
    internal val subtaskRepository = SubtaskRepository(application)
    internal val todoListRepository =
        ToDoListRepository(application)
    internal val preferencesManager = PreferencesManager(application)
    /**
     * onSortOrderSelected does not use this file; isProPurchased, readColorTheme,
     * areDaysUntilDueSettingsEnabled and readImmediateRepetitionSettings all read from it, and
     * each getter returns its default when the key is absent.
     */
    private val sharedPref: SharedPreferences =
        application.getSharedPreferences(
            "data.pr",
            Context.MODE_PRIVATE
        )
    private val alarmService = AlarmService(application)

    /**
     * Fixed when the view model is created, so it does not advance while the screen stays open
     * across a month boundary.
     */
    val currentMonth: YearMonth = YearMonth.now()
    /**
     * Both bounds are anchored to December of the current year: for year Y, the range runs from
     * December of Y-20 to December of Y+20.
     */
    val minMonth = YearMonth.of(currentMonth.year, 12).minusYears(20)
    val maxMonth = YearMonth.of(currentMonth.year, 12).plusYears(20)

    var allTodoLists = emptyList<ToDoList>()
    var sortOrder = CalendarSortOrder.BY_NAME
    /**
     * Starts at 1. The init block hands this view model to a SwipeDueTodayCollector that collects
     * swipeDueTodayFlow.
     */
    var swipeDueTodaySettings = 1
    // get today with and without time
    val dateTodayFirstWithTimeSecondNoTime =
        DateUtil.getDateOfTodayWithAndWithoutTime()
    var firstDayOfWeekSettings = 0
    // flow from preferences
    private val calendarPreferencesFlow: Flow<CalendarPreferences> =
        preferencesManager.calendarPreferencesFlow
    /**
     * This is the month input of allTasksOfSelectedMonth. setMonth and scrollToToday change
     * selectedMonth, not this flow.
     */
    val selectedMonthFlow = MutableStateFlow(YearMonth.now())
    // for ui
    val allTasksWithSubtasksOfSelectedMonthGroupedByDueDate =
        mutableMapOf<LocalDate, List<TaskWithSubtasks>>()
    // use cases
    internal val getTasksForCalendarUseCase =
        GetTasksForCalendarUseCase(taskRepository)
    private val finishedTaskRepetitionUseCase =
        FinishedTaskRepetitionUseCase(
            taskRepository, subtaskRepository, alarmService
        )
    // immediate repetition after check
    private var immediateRepetition = true

    init {
        // Blocks the constructing thread until the first preferences value arrives, so
        // getFirstDayOfWeek has a value from the start. Later changes to the setting are not read
        // here.
        runBlocking {
            firstDayOfWeekSettings =
                preferencesManager.preferencesFlow.first().firstDayOfWeek
        }
        // flow from preferences
        viewModelScope.launch {
            // collect changes
            preferencesManager.swipeDueTodayFlow.collect(
                SwipeDueTodayCollector<Int>(this@CalendarViewModel)
            )
        }
    }

    /**
     * A default Channel has no buffer, so each send suspends until the screen receives the event.
     * Each event reaches only one collector, and the launching job finishes only after delivery.
     */
    internal val calendarUiEventChannel = Channel<CalendarUiEvent>()
    val calendarUiEvent = calendarUiEventChannel.receiveAsFlow()

    /**
     * The latest subtask list fills each task's subtasks, so any subtask change re-runs the query.
     * transformLatest cancels the previous query when the month, preferences or subtasks change.
     */
    val allTasksOfSelectedMonth: Flow<List<TaskWithSubtasks>> =
        combine(
            selectedMonthFlow,
            calendarPreferencesFlow,
            subtaskRepository.getAllSubtasks()
        ) { m, p, s ->
            combineMonthTasks(
                m, // filter
                p, // order by
                s // filter to always show latest data
            )
        }.transformLatest { triple ->
            collectCalendarTasks(this, triple)
        }


    /**
     * These are one-shot instructions for the screen. The undo variants carry the data that the
     * matching undo handler writes back.
     */
    sealed class CalendarUiEvent {
        data object UpdateAppWidget : CalendarUiEvent()
        data class ShowUndoSwipeTodayMessage(val oldTask: Task) :
            CalendarUiEvent()

        data class ShowUndoRepeatMessage(
            val task: Task,
            val completedSubtasks: List<Subtask>
        ) : CalendarUiEvent()

        data class ShowUndoDeleteTaskMessage(val task: Task) :
            CalendarUiEvent()

        /**
         * onAddEditResult forwards the result unchanged.
         */
        data class ShowTaskSavedConfirmationMessage(val result: Int) :
            CalendarUiEvent()

        /**
         * scrollToToday sets this to true only when the jump spans less than a year.
         */
        data class ScrollToToday(val smoothScroll: Boolean) :
            CalendarUiEvent()

        data object ScrollToSelectedMonth : CalendarUiEvent()
        data object UpdateHideCompletedMenuItem : CalendarUiEvent()
    }

    // Options menu ------------------------------------------------------------

    fun onSortOrderSelected(selectedSortOrder: Int): Job {
        // The raw menu index goes to setCalendarSortOrder as it is.
        return viewModelScope.launch {
            setCalendarSortOrder(selectedSortOrder)
        }
    }

    fun onHideCompletedTasks(): Job {
        return viewModelScope.launch {
            // The flag is flipped first, so the persisted value is the new one.
            hideCompleted = !hideCompleted
            preferencesManager.updateCalendarHideCompleted(hideCompleted)
        }
    }

    fun isProPurchased(): Boolean {
        return sharedPref.getBoolean("proPurchaseStatus", false)
    }

    fun readColorTheme(): Int {
        return sharedPref.getInt("colorTheme", 0)
    }

    // Settings
    fun areDaysUntilDueSettingsEnabled(): Boolean {
        return sharedPref.getBoolean("daysUntilDue", false)
    }

    fun getFirstDayOfWeek(): DayOfWeek {
        // DateUtil turns the stored integer setting into a DayOfWeek.
        return DateUtil.getFirstDayOfWeek(firstDayOfWeekSettings)
    }

    // -------------------------------------------------------------------------

    fun setMonth(month: YearMonth): Job {
        // update selected month
        return viewModelScope.launch {
            // Assigned before the event is sent, so the screen reads the new month when it handles
            // ScrollToSelectedMonth.
            selectedMonth = month
            // scroll to select month
            calendarUiEventChannel.send(CalendarUiEvent.ScrollToSelectedMonth)
        }
    }


    fun scrollToToday(): Job {
        return viewModelScope.launch {
            // remember previously selected month
            val diffMonth = selectedMonth ?: currentMonth
            // scroll to current month
            selectedMonth = YearMonth.now()
            // ChronoUnit.YEARS.between on YearMonth counts whole years. From 11 months away the
            // result is 0, so the scroll is smooth; from 12 months it is 1, so it is not. From 14
            // months ahead the result is -1, and abs turns it into 1. diffMonth is captured before
            // selectedMonth is overwritten.
            val smoothScroll = abs(
                ChronoUnit.YEARS.between(
                    diffMonth,
                    selectedMonth!!
                )
            ) < 1
            // event
            calendarUiEventChannel.send(CalendarUiEvent.ScrollToToday(smoothScroll))
        }
    }

    fun onTaskCheckedChanged(
        task: Task, isChecked: Boolean
    ): Job {
        return viewModelScope.launch {
            // The repetition path runs only when the setting is on, the task repeats (nonzero
            // repetitionMode) and it is being checked. Unchecking or a non-repeating task only
            // updates the completed flag. Completed subtasks are fetched before the use case runs
            // so that undo can restore them.
            if (immediateRepetition && task.repetitionMode != 0 && isChecked) {
                // get all completed subtasks before repetition for restore
                val completedSubtasks =
                    subtaskRepository.getAllCompletedSubtasksByTaskIdAsList(
                        task.id
                    )
                // repetition
                finishedTaskRepetitionUseCase.invoke(task)
                // ui event - show pop up for undo message
                calendarUiEventChannel.send(
                    CalendarUiEvent.ShowUndoRepeatMessage(
                        task,
                        completedSubtasks
                    )
                )
            } else {
                // no immediate repetition, only update completed status
                taskRepository.updateTask(task.copy(completed = isChecked))
            }
            // update widget
            calendarUiEventChannel.send(CalendarUiEvent.UpdateAppWidget)
        }
    }

    fun onDeleteTask(task: Task): Job {
        return viewModelScope.launch {
            // Alarms are cancelled before the soft delete. cancelReminder does nothing for a task
            // without a reminder date.
            cancelReminder(task)
            // This is a soft delete stamped with the timestamp part of a pair computed at the
            // moment of deletion.
            taskRepository.setDeletedStatusOfTask(
                task.id,
                true,
                DateUtil.getDateOfTodayWithAndWithoutTime().first
            )
            // Because the channel has no buffer, the undo message is sent only after the widget
            // event has been received.
            calendarUiEventChannel.send(CalendarUiEvent.UpdateAppWidget)
            calendarUiEventChannel.send(
                CalendarUiEvent.ShowUndoDeleteTaskMessage(task)
            )
        }
    }

    fun onUndoDeleteClick(task: Task): Job {
        return viewModelScope.launch {
            // Clears the deletion timestamp with null and registers the reminder again if it is
            // still in the future.
            taskRepository.setDeletedStatusOfTask(task.id, false, null)
            setReminder(task)
            calendarUiEventChannel.send(CalendarUiEvent.UpdateAppWidget)
        }
    }

    private fun cancelReminder(task: Task) {
        if (task.reminderDate != null) {
            // Both alarm kinds are keyed by task id, so each one is cancelled separately.
            alarmService.cancelAlarm(task.id, "NO_ACTION")
            alarmService.cancelAlarm(task.id, "ACTION_RECEIVE_SNOOZE")
        }
    }

    private fun setReminder(task: Task) {
        if (task.reminderDate != null) {
            val dateNow = LocalDateTime.now()
            // set only if reminder time is after now, so we don't notify for past dates
            if (task.reminderDate.isAfter(dateNow)) {
                alarmService.setExactAlarm(
                    task.reminderDate,
                    task.id,
                    task.name,
                    task.listId
                )
            }
        }
    }

    fun onAddEditResult(result: Int): Job {
        return viewModelScope.launch {
            calendarUiEventChannel.send(
                CalendarUiEvent.ShowTaskSavedConfirmationMessage(result)
            )
        }
    }

    fun onSetTaskDueDateToToday(task: Task): Job {
        return viewModelScope.launch {
            setTaskDueDateToToday(task)
        }
    }

    fun onUndoSwipeDueTodayClick(oldTask: Task): Job {
        return viewModelScope.launch {
            // oldTask is the snapshot carried by ShowUndoSwipeTodayMessage, and the whole row is
            // written back.
            taskRepository.updateTask(oldTask)
            calendarUiEventChannel.send(CalendarUiEvent.UpdateAppWidget)
        }
    }

    fun onUndoImmediateRepeatClick(
        task: Task, completedSubtasks: List<Subtask>
    ): Job {
        return viewModelScope.launch {
            // restore task 1 (repetition has moved due date, we need to restore)
            taskRepository.updateTask(task)
            setReminder(task) // restore reminder
            // restore task 2 -
            // update completed subtasks (repetition has refreshed subtasks,
            // we need to restore)
            for (subtask in completedSubtasks) {
                // Each captured subtask is written back with its completed state. An empty list
                // writes nothing.
                subtaskRepository.updateSubtask(subtask)
            }
            // update widget
            calendarUiEventChannel.send(CalendarUiEvent.UpdateAppWidget)
        }
    }

    fun readImmediateRepetitionSettings() {
        // Defaults to true when the key is missing. It must be called before checking tasks to
        // pick up a changed setting.
        immediateRepetition = sharedPref.getBoolean(
            "immediateRepetition",
            true
        )
    }

    fun onSubtaskCheckedChanged(
        subtask: Subtask, isChecked: Boolean
    ): Job {
        return viewModelScope.launch {
            // copy keeps every other field of the passed subtask.
            subtaskRepository.updateSubtask(subtask.copy(completed = isChecked))
        }
    }

    fun onExpandClick(task: Task): Job {
        return viewModelScope.launch {
            // The toggle is relative to the passed task object, so a stale copy flips its own
            // value.
            taskRepository.updateTask(task.copy(isExpanded = !task.isExpanded))
        }
    }

    fun onAddSubtask(
        subtaskName: String, taskId: Int, orderId: Int
    ): Job {
        return viewModelScope.launch {
            // Arguments go to addSubtask in the order name, orderId, taskId.
            addSubtask(
                subtaskName, orderId, taskId
            )
        }
    }

}
