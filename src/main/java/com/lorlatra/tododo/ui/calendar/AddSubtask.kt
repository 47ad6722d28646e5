/*
 * Builds a subtask from a name, order id and task id, then inserts it through the subtask
 * repository.
 */
package com.lorlatra.tododo.ui.calendar

import com.lorlatra.tododo.data.entity.Subtask

suspend fun CalendarViewModel.addSubtask(
    subtaskName: String,
    orderId: Int,
    taskId: Int
) {
    val subtask = Subtask(
        subtaskName,
        orderId = orderId,
        taskId = taskId
    )
    subtaskRepository.insertSubtask(subtask)
}
