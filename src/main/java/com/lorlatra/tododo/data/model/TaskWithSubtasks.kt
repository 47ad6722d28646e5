package com.lorlatra.tododo.data.model

import android.os.Parcelable
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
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
