package com.lorlatra.tododo.data.model

import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task

/**
 * Subtasks are kept in their own list beside tasks, not nested under each task.
 */
data class TodoListForImportExport(
    val name: String,
    val appVersion: Int,
    val orderId: Int,
    val iconId: Int,
    val hideCompleted: Boolean,
    val tasksSortOrder: Int,
    val tasks: List<Task>,
    val subtasks: List<Subtask>
)
