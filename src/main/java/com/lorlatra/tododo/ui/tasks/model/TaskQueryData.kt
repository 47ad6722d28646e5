package com.lorlatra.tododo.ui.tasks.model

import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.preferences.datastore.FilterPreferences

/**
 * Equality compares all four fields, including allSubtasks element by element.
 */
data class TaskQueryData(
    val searchQuery: String,
    val filterPreferences: FilterPreferences,
    val currentTodoList: ToDoList?,
    val allSubtasks: List<Subtask>,
)
