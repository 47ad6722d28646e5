/*
 * Builds a Subtask from a name, order position and owning task id, then inserts it through the
 * view model's subtask repository.
 */
package com.lorlatra.tododo.ui.tasks

import com.lorlatra.tododo.data.entity.Subtask

internal suspend fun TasksViewModel.addSubtask(
    subtaskName: String,
    orderId: Int,
    taskId: Int,
) {
    val subtask = Subtask(
        name = subtaskName,
        orderId = orderId,
        taskId = taskId
    )

    subtaskRepository.insertSubtask(subtask)
}
