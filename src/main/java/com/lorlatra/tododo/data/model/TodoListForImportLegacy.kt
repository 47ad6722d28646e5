package com.lorlatra.tododo.data.model

import com.lorlatra.tododo.data.entity.Subtask

/**
 * Same fields as the export model, but tasks are read as TaskForImportLegacyV2.
 */
data class TodoListForImportLegacy(
    val name: String,
    val appVersion: Int,
    val orderId: Int,
    val iconId: Int,
    val hideCompleted: Boolean,
    val tasksSortOrder: Int,
    val tasks: List<TaskForImportLegacyV2>,
    val subtasks: List<Subtask>
)
