package com.lorlatra.tododo.ui.tasks.model

import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.preferences.datastore.FilterPreferences

/**
 * Equality compares all four fields, including checkedSubtasks element by element.
 */
data class TaskQueryData(
    val query: String,
    val filterPreferences: FilterPreferences,
    val currentList: ToDoList?,
    val checkedSubtasks: List<Subtask>,
)
