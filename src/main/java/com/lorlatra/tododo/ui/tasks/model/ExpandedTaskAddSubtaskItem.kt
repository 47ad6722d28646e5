/*
 * Holds a task id and an order id as one record compared by value.
 */
package com.lorlatra.tododo.ui.tasks.model

data class ExpandedTaskAddSubtaskItem(
    val taskId: Int,
    val orderId: Int,
)
