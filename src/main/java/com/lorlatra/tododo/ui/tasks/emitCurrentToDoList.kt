/*
 * Records the requested list id on the view model, then forwards that list's repository flow into
 * the collector.
 */
package com.lorlatra.tododo.ui.tasks

import com.lorlatra.tododo.data.entity.ToDoList
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun TasksViewModel.emitCurrentToDoList(collector: FlowCollector<ToDoList?>, id: Int) {
    // Stored before collecting so that emitTasks can fall back to this id whenever the query has
    // no current list.
    currentListId = id
    val flow = todoListRepository.getCurrentToDoListById(id)
    collector.emitAll(flow)
}
