/*
 * Shows deleted tasks in a RecyclerView as read-only task cards and highlights the rows picked
 * through a SelectionTracker keyed by task id. ListAdapter diffs each submitted list with
 * DiffCallback. onBindViewHolder asks the tracker whether a row is selected and passes that to
 * bind. bind hides every optional detail view, shows only those the task has, then works out the
 * dot separators between them. tracker and allToDoLists are set from outside: rows are bound only
 * once tracker is set, and list names show only when allToDoLists is non-empty.
 */
package com.lorlatra.tododo.ui.trash

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.databinding.ItemTaskBinding
import com.lorlatra.tododo.util.getFormattedDateWithTime
import com.lorlatra.tododo.util.getFormattedDateWithoutTime
import com.lorlatra.tododo.util.isEmptyJsonArray
import java.time.LocalDateTime

class TrashAdapter : ListAdapter<Task, TrashAdapter.ViewHolder>(DiffCallback()) {
    /**
     * While this is null, onBindViewHolder skips bind, so rows stay unbound until a tracker is
     * attached.
     */
    var tracker: SelectionTracker<Long>? = null
    /**
     * Read by bind through getListNameOfItem. Assigning it does not notify the adapter, so rows
     * already bound keep their old list label until they are bound again.
     */
    var allToDoLists = emptyList<ToDoList>()

    override fun getItemCount(): Int = currentList.size

    /**
     * The task id is the stable key. getSelectionKey returns the same id, so
     * tracker.isSelected(getItemId(position)) matches the keys the selection library stores.
     */
    override fun getItemId(position: Int): Long {
        return currentList[position].id.toLong()
    }

    inner class ViewHolder(private val binding: ItemTaskBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("ResourceType")
        fun bind(task: Task, isActivated: Boolean = false) {
            val context = binding.tvDueDate.context
            // Trashed tasks cannot be ticked from this list.
            binding.checkBoxCompleted.isEnabled = false

            if (isActivated) {
                binding.cvTaskCard.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.task_card_background_copy_selected
                    )
                )
            } else {
                binding.cvTaskCard.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.task_card_background
                    )
                )
            }
            binding.checkBoxCompleted.isChecked = task.completed
            binding.tvItemName.text = task.name
            binding.tvItemName.paint.isStrikeThruText = task.completed
            // Priority 1 is tinted low, 2 medium and 3 high. Priority 0 hides the label.
            binding.ivLabelPriority.isVisible = task.priority != 0
            when (task.priority) {
                1 -> binding.ivLabelPriority.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.task_priority_low
                    )
                )
                2 -> binding.ivLabelPriority.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.task_priority_medium
                    )
                )
                3 -> binding.ivLabelPriority.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.task_priority_high
                    )
                )
            }
            binding.ivReminder.isVisible = task.reminderDate != null

            // Holders are recycled, so every optional detail view is hidden first. Without this, a
            // row could keep views made visible by a task bound to it earlier.
            binding.divider0.isVisible = false
            binding.lyDaysUntilDue.isVisible = false
            binding.ivDueDate.isVisible = false
            binding.tvDueDate.isVisible = false
            binding.ivRepetition.isVisible = false
            binding.ivSubtasks.isVisible = false
            binding.tvSubtasks.isVisible = false
            binding.tvListName.isVisible = false
            binding.lyAttachedFiles.isVisible = false
            binding.ivCircleSpacerDueDate.isVisible = false
            binding.ivCircleSpacerSubtasks.isVisible = false
            binding.ivCircleSpacerReminder.isVisible = false
            binding.ivCircleSpacerRepetition.isVisible = false
            binding.ivCircleSpacerAttachedFiles.isVisible = false

            // The margin is reset to zero on every bind, so the top margin set for reminder-only
            // rows does not carry over to the next task bound to this holder.
            val layoutParams = binding.lyTaskDetails.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            binding.lyTaskDetails.layoutParams = layoutParams

            if (task.allSubtasks != 0) {
                binding.ivSubtasks.isVisible = true
                binding.tvSubtasks.isVisible = true
                // For example, 2 of 5 subtasks done shows "2/5".
                binding.tvSubtasks.text = "${task.subtasksCompleted}/${task.allSubtasks}"
            }

            if (task.dueDateWithTime != null) {
                binding.ivDueDate.isVisible = true
                binding.tvDueDate.isVisible = true
                // The null check above makes the cast safe. An all-day task gets the date-only
                // format.
                binding.tvDueDate.text = if (!task.allDay) {
                    (task.dueDateWithTime as LocalDateTime).getFormattedDateWithTime(
                        context
                    )
                } else {
                    (task.dueDateWithTime as LocalDateTime).getFormattedDateWithoutTime(context)
                }
            }

            if (task.repetitionMode != 0) binding.ivRepetition.isVisible = true

            if (!task.attachedFiles.isEmptyJsonArray()) {
                binding.lyAttachedFiles.isVisible = true
                binding.tvAttachedFilesAmount.text = task.attachedFilesAmount.toString()
            }

            // lastIndex is -1 only when no lists are known.
            if (allToDoLists.lastIndex != -1) {
                binding.tvListName.isVisible = true
                binding.tvListName.text = getListNameOfItem(task.listId)
            }

            // Determines if the circle_spacer should be made visible or not based if any
            // TextView or ImageView is visible or not.
            binding.ivCircleSpacerDueDate.isVisible =
                binding.ivDueDate.isVisible && binding.tvListName.isVisible

            // Each spacer shows when its own item and at least one item before it are visible, in
            // this order: list name, due date, subtasks, reminder, repetition, attachments.
            // Example: a task with a due date and a reminder but no known lists has its due-date
            // spacer hidden and its reminder spacer shown.
            binding.ivCircleSpacerSubtasks.isVisible =
                binding.ivSubtasks.isVisible && (binding.ivDueDate.isVisible ||
                        binding.tvListName.isVisible)

            binding.ivCircleSpacerReminder.isVisible =
                binding.ivReminder.isVisible && (binding.ivSubtasks.isVisible ||
                        binding.ivDueDate.isVisible || binding.tvListName.isVisible)

            binding.ivCircleSpacerRepetition.isVisible =
                binding.ivRepetition.isVisible && (binding.ivReminder.isVisible ||
                        binding.ivSubtasks.isVisible || binding.ivDueDate.isVisible
                        || binding.tvListName.isVisible)

            binding.ivCircleSpacerAttachedFiles.isVisible = binding.lyAttachedFiles.isVisible &&
                    (binding.ivRepetition.isVisible || binding.ivReminder.isVisible ||
                            binding.ivSubtasks.isVisible || binding.ivDueDate.isVisible ||
                            binding.tvListName.isVisible)

            // When the reminder icon is the only detail and no due date, subtask count or list
            // name text is shown, the details row gets a top margin of 4 pixels.
            if (!(binding.tvDueDate.isVisible || binding.tvSubtasks.isVisible
                        || binding.tvListName.isVisible) && binding.ivReminder.isVisible
            ) {
                layoutParams.setMargins(0, 4, 0, 0)
                binding.lyTaskDetails.layoutParams = layoutParams
            }
        }

        /**
         * Called by the fragment's ItemDetailsLookup to tell the selection library this row's
         * position and key. Both are read from bindingAdapterPosition at call time.
         */
        fun getItemDetails(): ItemDetailsLookup.ItemDetails<Long> =
            object : ItemDetailsLookup.ItemDetails<Long>() {
                override fun getPosition(): Int = bindingAdapterPosition

                override fun getSelectionKey(): Long = getItem(bindingAdapterPosition).id.toLong()

                @SuppressLint("ClickableViewAccessibility")
                override fun inSelectionHotspot(e: MotionEvent): Boolean {
                    // Returning true treats a touch anywhere on the row as a selection hotspot, so
                    // a single tap toggles selection.
                    return true
                }
            }
    }

    /**
     * Finds the list whose listMenuItemId equals the task's listId. If none matches, it returns an
     * empty string, so the label stays visible but blank.
     */
    private fun getListNameOfItem(listIdOfTask: Int): String {
        val toDoList = allToDoLists.find { it.listMenuItemId == listIdOfTask }
        return toDoList?.listName ?: ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemTaskBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemCurrent = getItem(position)
        // Binding happens only inside this block, so tracker must be non-null for rows to show
        // content.
        tracker?.let { tracker ->
            val isActivated = tracker.isSelected(getItemId(position))
            holder.bind(itemCurrent, isActivated)
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<Task>() {
        /**
         * Identity is the task id alone, so an edited task is treated as the same row and animates
         * in place.
         */
        override fun areItemsTheSame(oldItem: Task, newItem: Task) = oldItem.id == newItem.id

        /**
         * Uses Task equality. Any difference it reports makes DiffUtil rebind that row.
         */
        override fun areContentsTheSame(oldItem: Task, newItem: Task) = oldItem == newItem
    }
}
