/*
 * Packs the search string, filter preferences, current list and checked subtasks into one
 * TaskQueryData, which emitTasks later reads.
 */
package com.lorlatra.tododo.ui.tasks

import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.preferences.datastore.FilterPreferences
import com.lorlatra.tododo.ui.tasks.model.TaskQueryData

internal fun combineTaskQuery(
    s: String?,
    preferences: FilterPreferences,
    lists: ToDoList?,
    subtasks: List<Subtask>,
): TaskQueryData {
    // A null search string throws NullPointerException here, while a null list is passed on
    // unchanged.
    return TaskQueryData(
        query = s!!,
        filterPreferences = preferences,
        currentList = lists,
        checkedSubtasks = subtasks
    )
}
