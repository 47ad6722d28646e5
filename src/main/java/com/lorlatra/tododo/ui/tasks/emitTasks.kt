/*
 * Turns a TaskQueryData into a stream of tasks: it reads sort and visibility settings from the
 * current list, refreshes the view model's week start and list cache, then feeds the use case's
 * flow into the collector.
 */
package com.lorlatra.tododo.ui.tasks

import com.lorlatra.tododo.data.model.TaskWithSubtasks
import com.lorlatra.tododo.ui.tasks.model.TaskQueryData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun TasksViewModel.emitTasks(collector: FlowCollector<List<TaskWithSubtasks>>, data: TaskQueryData) {
    val listId: Int
    firstDayOfWeek = data.filterPreferences.firstDayOfWeek
    // Reloaded on every query and also passed to the use case below.
    allTodoLists = todoListRepository.getAllToDoListsAsListByOrderId()
    val sortOrder: Int
    val hideCompleted: Boolean
    if (data.currentList != null) {
        sortOrder = data.currentList.tasksSortOrder
        hideCompleted = data.currentList.hideCompleted
        listId = data.currentList.listMenuItemId
    } else {
        // With no current list, sort order 0 is used, completed tasks stay visible, and the id
        // last stored by emitCurrentToDoList selects the list.
        sortOrder = 0
        hideCompleted = false
        listId = currentListId
    }
    val flow = getTasksUseCase.invoke(
        data.query,
        sortOrder,
        hideCompleted,
        listId,
        data.filterPreferences.globalSearch,
        firstDayOfWeek,
        allTodoLists,
        true,
        data.checkedSubtasks,
        dateTodayFirstWithTimeSecondNoTime.second
    )
    // emitAll suspends while that flow is collected, so this call lasts until the flow ends or is
    // cancelled.
    collector.emitAll(flow)
}
