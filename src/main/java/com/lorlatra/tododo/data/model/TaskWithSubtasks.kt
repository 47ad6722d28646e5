package com.lorlatra.tododo.data.model

import android.os.Parcelable
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.ui.tasks.model.ExpandedTaskAddSubtaskItem
import com.lorlatra.tododo.ui.tasks.model.ListHeader
import com.lorlatra.tododo.ui.tasks.model.TimelineLabel
import kotlinx.parcelize.Parcelize

@Parcelize
data class TaskWithSubtasks(
    val task: Task,
    val subtasks: List<Subtask> = emptyList(),
    val todoListName: String = "",
    /** String resource ID of the timeline label, or -1 if there is none. */
    val timelineLabelResId: Int = -1,
    /** True when the timeline label should be highlighted. */
    val highlightTimelineLabel: Boolean = false,
) : Parcelable

/**
 * For each task, rows go in this order: list header if named, timeline label, the task, then its
 * subtasks and an add-subtask row when expanded.
 */
fun List<TaskWithSubtasks>.generateCompleteFlatList(excludeSubtasks: Boolean = false, excludeTimelineLabels: Boolean = false): List<Any> {
    val list = mutableListOf<Any>()
    this.forEach { taskWithSubtasks ->
        // add the todoListName if it isn't blank
        if (taskWithSubtasks.todoListName.isNotBlank()) {
            list.add(ListHeader(taskWithSubtasks.todoListName, taskWithSubtasks.task.listId))
        }

        // only add if it isn't set to be excluded and isn't -1
        if (!excludeTimelineLabels && taskWithSubtasks.timelineLabelResId != -1) {
            list.add(TimelineLabel(taskWithSubtasks.timelineLabelResId, taskWithSubtasks.highlightTimelineLabel))
        }

        list.add(taskWithSubtasks)

        // only show if it isn't set to be excluded and isExpanded == true
        if (!excludeSubtasks && taskWithSubtasks.task.isExpanded) {
            list.addAll(taskWithSubtasks.subtasks)
            // The add-subtask row gets the orderId after the last subtask: a last orderId of 4
            // gives 5, and no subtasks gives 0.
            list.add(ExpandedTaskAddSubtaskItem(
                    taskWithSubtasks.task.id,
                    taskWithSubtasks.subtasks.lastOrNull()?.let { it.orderId + 1 } ?: 0
            ))
        }
    }
    return list
}

/**
 * Adds the Task entity rather than the wrapper, and includes subtasks whether or not the task is
 * expanded.
 */
fun List<TaskWithSubtasks>.generateFlatListWithOnlyTasksAndSubtasks(): List<Any> {
    val list = mutableListOf<Any>()
    this.forEach { taskWithSubtasks ->
        list.add(taskWithSubtasks.task)
        list.addAll(taskWithSubtasks.subtasks)
    }
    return list
}
