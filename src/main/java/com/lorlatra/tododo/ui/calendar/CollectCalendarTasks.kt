package com.lorlatra.tododo.ui.calendar

import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.model.TaskWithSubtasks
import com.lorlatra.tododo.data.preferences.datastore.CalendarPreferences
import com.lorlatra.tododo.util.atEndOfDay

import java.time.YearMonth

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun CalendarViewModel.collectCalendarTasks(
    collector: FlowCollector<List<TaskWithSubtasks>>,
    triple: Triple<YearMonth, CalendarPreferences, List<Subtask>>
) {
    val (month, preferences, list) = triple
    val firstDayOfMonth = month.atDay(1)
    // The range covers the whole month. For example, for February 2024 it runs from the 1st at
    // start of day to the 29th.
    val lastDayOfMonth = month.atEndOfMonth()
    allTodoLists = todoListRepository.getAllToDoListsAsList()
    sortOrder = preferences.sortOrder
    hideCompleted = preferences.hideCompleted
    calendarUiEventChannel.send(
        CalendarViewModel.CalendarUiEvent.UpdateHideCompletedMenuItem
    )
    // emitAll suspends while the use-case flow keeps emitting, passing each list to the collector.
    collector.emitAll(
        getTasksForCalendarUseCase(
            firstDayOfMonth.atStartOfDay(),
            lastDayOfMonth.atEndOfDay(),
            preferences.sortOrder,
            preferences.hideCompleted,
            list
        )
    )
}
