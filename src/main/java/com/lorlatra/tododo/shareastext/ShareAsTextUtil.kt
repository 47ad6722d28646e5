/*
 * Builds a plain-text checklist from the given tasks and their subtasks, then offers it through
 * the system share chooser. Each task becomes one line with a completion glyph and its name. If
 * the task has a due date, the formatted date follows in parentheses, with the time shown unless
 * the task is all-day. The task's subtasks, matched by taskId, follow on tab-indented lines. Any
 * exception while launching the chooser is reported with a long toast instead of being thrown.
 */
package com.lorlatra.tododo.shareastext

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.util.formatDateTime

fun shareTaskListAsText(
    allTasks: List<Task>,
    allSubTasks: List<Subtask> = emptyList(),
    context: Context
) {
    var shareString = ""
    allTasks.forEach { task ->
        val checkMarkIcon: String = when (task.completed) {
            true -> "\u2611"
            false -> "\u2610"
        }

        var taskString: String = checkMarkIcon + " " + task.name
        task.dueDateWithTime?.let { dateWithTime ->
            val showTimeNotOnlyDate = !task.allDay
            val dateWithTimeStr: String =
                context.formatDateTime(dateWithTime, showTimeNotOnlyDate)
            taskString = "$taskString ($dateWithTimeStr)"
        }

        // Subtasks are only searched when the task's allSubtasks count is non-zero, so a count of
        // 0 skips the filter over the whole subtask list.
        if (task.allSubtasks != 0) {
            val subTasksOfTask: List<Subtask> = allSubTasks.filter { it.taskId == task.id }
            subTasksOfTask.forEach { subtask ->
                val subTaskCheckMarkIcon: String =
                    when (subtask.completed) {
                        true -> "\u2611"
                        false -> "\u2610"
                    }
                taskString = taskString + "\n\t" + subTaskCheckMarkIcon + " " + subtask.name
            }
        }

        // Example: a completed task "Buy milk" with one open subtask "Eggs" adds the done glyph,
        // "Buy milk", a newline, a tab, the open glyph, "Eggs" and a closing newline.
        shareString = shareString + taskString + "\n"
    }

    val shareIntent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TEXT, shareString)
        type = "text/plain"
    }
    try {
        val shareIntentWithChooser = Intent.createChooser(
            shareIntent,
            context.getString(R.string.menu_share_as_text_title)
        )
        // NEW_TASK lets the chooser start even when the given context is not an Activity.
        shareIntentWithChooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(shareIntentWithChooser)
    } catch (e: Exception) {
        Toast.makeText(context, "Error while sharing as text", Toast.LENGTH_LONG).show()
    }
}
