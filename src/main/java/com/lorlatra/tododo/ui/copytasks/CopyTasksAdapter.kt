/*
 * Shows a read-only, selectable list of task cards, list-name headers and timeline labels, where
 * flatList is indexed directly by adapter position. getItemViewType maps each item's class to a
 * ViewType constant, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills
 * it from the same flatList entry. Item ids are the positions themselves, so SelectionTracker
 * keys, getItemDetails results and isSelectable all convert between keys and positions, and only
 * TaskWithSubtasks entries can be selected. The tracker must be assigned before task rows bind,
 * because task rows are left unbound while it is null.
 */
package com.lorlatra.tododo.ui.copytasks

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.model.TaskWithSubtasks
import com.lorlatra.tododo.databinding.ItemListHeaderBinding
import com.lorlatra.tododo.databinding.ItemTaskBinding
import com.lorlatra.tododo.ui.tasks.model.ListHeader
import com.lorlatra.tododo.ui.tasks.model.TimelineLabel
import com.lorlatra.tododo.util.DateUtil
import com.lorlatra.tododo.util.getFormattedDateWithTime
import com.lorlatra.tododo.util.getFormattedDateWithoutTime
import com.lorlatra.tododo.util.isEmptyJsonArray

/**
 * currentListId is compared with -1 for the days-until-due counter and checked for being negative
 * for the list-name label, and a sortOrder of 5 suppresses the list name even on such screens.
 */
class CopyTasksAdapter(
    private val flatList: List<Any>,
    private val todoLists: List<ToDoList>,
    private val currentListId: Int,
    private val isDaysUntilDueEnabled: Boolean,
    private val sortOrder: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read in onBindViewHolder to decide each task card's selected background; while it is null,
     * task rows return before binding.
     */
    var tracker: SelectionTracker<Long>? = null

    /**
     * getItemViewType returns these values and onCreateViewHolder matches them; any other value
     * makes onCreateViewHolder throw.
     */
    object ViewType {

        const val TASK = 1
        const val HEADER = 4
        const val TIMELINE_LABEL = 5
    }

    inner class TaskViewHolder(
        private val binding: ItemTaskBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Every optional view is first set to GONE, with the margin and count colour also reset,
         * and only then re-enabled from the task's fields. A recycled holder would otherwise keep
         * icons, text or colours from the task it showed before.
         */
        fun bind(task: Task, isActivated: Boolean = false) {

            // The checkbox only mirrors task.completed here, so it is disabled and cannot be
            // toggled from this screen.
            binding.checkBoxCompleted.isEnabled = false
            val context = binding.tvDueDate.context

            if (isActivated) {
                binding.cvTaskCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.task_card_background_copy_selected))
            } else {
                binding.cvTaskCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.task_card_background))
            }

            binding.checkBoxCompleted.isChecked = task.completed
            binding.tvItemName.text = task.name
            binding.tvItemName.paint.isStrikeThruText = task.completed
            // Priority 0 hides the label, and values 1 to 3 pick the low, medium or high colour.
            binding.ivLabelPriority.visibility = if (task.priority != 0) View.VISIBLE else View.GONE
            when(task.priority) {
                1 -> binding.ivLabelPriority.setColorFilter(ContextCompat.getColor(context, R.color.task_priority_low))
                2 -> binding.ivLabelPriority.setColorFilter(ContextCompat.getColor(context, R.color.task_priority_medium))
                3 -> binding.ivLabelPriority.setColorFilter(ContextCompat.getColor(context, R.color.task_priority_high))
            }
            binding.ivReminder.visibility = if (task.reminderDate != null) View.VISIBLE else View.GONE
            // Reset on every bind so a holder that earlier showed an overdue task does not keep
            // the below-zero colour.
            binding.tvDaysUntilDueCount.setTextColor(ContextCompat.getColor(context, R.color.task_days_unitl_due_count_above_zero))
            binding.divider0.visibility = View.GONE
            binding.lyDaysUntilDue.visibility = View.GONE
            binding.ivDueDate.visibility = View.GONE
            binding.tvDueDate.visibility = View.GONE
            binding.ivRepetition.visibility = View.GONE
            binding.ivSubtasks.visibility = View.GONE
            binding.tvSubtasks.visibility = View.GONE
            binding.tvListName.visibility = View.GONE
            binding.lyAttachedFiles.visibility = View.GONE
            binding.ivCircleSpacerDueDate.visibility = View.GONE
            binding.ivCircleSpacerSubtasks.visibility = View.GONE
            binding.ivCircleSpacerReminder.visibility = View.GONE
            binding.ivCircleSpacerRepetition.visibility = View.GONE
            binding.ivCircleSpacerAttachedFiles.visibility = View.GONE
            // Reset margins
            val marginParams = binding.lyTaskDetails.layoutParams as ViewGroup.MarginLayoutParams
            // Clears any top margin left by the reminder-only case at the end of bind.
            marginParams.setMargins(0, 0, 0, 0)
            binding.lyTaskDetails.layoutParams = marginParams

            // Subtasks
            if (task.allSubtasks != 0) {
                binding.ivSubtasks.visibility = View.VISIBLE
                binding.tvSubtasks.visibility = View.VISIBLE
                // A task with 2 of 5 subtasks done shows "2/5".
                binding.tvSubtasks.text = "${task.subtasksCompleted}/${task.allSubtasks}"
            }
            // Due date
            if (task.dueDateWithTime != null) {
                binding.ivDueDate.visibility = View.VISIBLE
                binding.tvDueDate.visibility = View.VISIBLE
                binding.tvDueDate.text = if (!task.allDay) {
                    task.dueDateWithTime.getFormattedDateWithTime(context) // Display date with time
                } else {
                    task.dueDateWithTime.getFormattedDateWithoutTime(context) // Display date without time
                }
                // Show days until due if this setting is true and we are under a list
                if (isDaysUntilDueEnabled && currentListId != -1) {
                    binding.divider0.visibility = View.VISIBLE
                    binding.lyDaysUntilDue.visibility = View.VISIBLE
                    val daysUntilDue = DateUtil.getDaysUntilDue(task.dueDateWithTime)
                    binding.tvDaysUntilDueCount.text = daysUntilDue.toString()
                    if (daysUntilDue < 0) {
                        binding.tvDaysUntilDueCount.setTextColor(ContextCompat.getColor(context, R.color.task_days_unitl_due_count_below_zero))
                    }
                }
            }
            // Repetition
            if (task.repetitionMode != 0) {
                binding.ivRepetition.visibility = View.VISIBLE
            }
            // Attached files
            if (!task.attachedFiles.isEmptyJsonArray()) {
                binding.lyAttachedFiles.visibility = View.VISIBLE
                binding.tvAttachedFilesAmount.text = task.attachedFilesAmount.toString()
            }
            // List name
            if (sortOrder != 5 && currentListId < 0 && todoLists.isNotEmpty()) {
                // The spacer checks that follow read these visibilities, so every asset's
                // visibility must be final before they run.
                binding.tvListName.visibility = View.VISIBLE
                binding.tvListName.text = getListNameOfItem(task.listId)
            }

            // A spacer is shown only when its asset and any asset before it are visible
            // Due date spacer
            binding.ivCircleSpacerDueDate.visibility = if (binding.ivDueDate.visibility == View.VISIBLE && binding.tvListName.visibility == View.VISIBLE) View.VISIBLE else View.GONE

            // Subtasks spacer
            binding.ivCircleSpacerSubtasks.visibility = if (binding.ivSubtasks.visibility == View.VISIBLE && (binding.ivDueDate.visibility == View.VISIBLE || binding.tvListName.visibility == View.VISIBLE)) View.VISIBLE else View.GONE

            // Reminder spacer
            binding.ivCircleSpacerReminder.visibility = if (binding.ivReminder.visibility == View.VISIBLE && (binding.ivSubtasks.visibility == View.VISIBLE || binding.ivDueDate.visibility == View.VISIBLE || binding.tvListName.visibility == View.VISIBLE)) View.VISIBLE else View.GONE

            // Repetition spacer
            binding.ivCircleSpacerRepetition.visibility = if (binding.ivRepetition.visibility == View.VISIBLE && (binding.ivReminder.visibility == View.VISIBLE || binding.ivSubtasks.visibility == View.VISIBLE  || binding.ivDueDate.visibility == View.VISIBLE || binding.tvListName.visibility == View.VISIBLE)) View.VISIBLE else View.GONE

            // Attached files spacer
            binding.ivCircleSpacerAttachedFiles.visibility = if (binding.lyAttachedFiles.visibility == View.VISIBLE && (binding.ivRepetition.visibility == View.VISIBLE || binding.ivReminder.visibility == View.VISIBLE || binding.ivSubtasks.visibility == View.VISIBLE  || binding.ivDueDate.visibility == View.VISIBLE || binding.tvListName.visibility == View.VISIBLE)) View.VISIBLE else View.GONE

            // When only the reminder is displayed, adapt the top margin
            if (binding.tvDueDate.visibility != View.VISIBLE && binding.tvSubtasks.visibility != View.VISIBLE && binding.tvListName.visibility != View.VISIBLE && binding.ivReminder.visibility == View.VISIBLE) {
                // Reached only when the reminder icon is visible and due date, subtasks and list
                // name are all hidden; repetition and attached files do not affect this case.
                marginParams.setMargins(0, 4, 0, 0)
                binding.lyTaskDetails.layoutParams = marginParams
            }
        }

        /**
         * Task cards report their position and use that position as the selection key, and
         * inSelectionHotspot returning true lets a tap on the card select it directly without a
         * long press first.
         */
        fun getItemDetails(): ItemDetailsLookup.ItemDetails<Long> =
            object : ItemDetailsLookup.ItemDetails<Long>() {
                // An unbound holder reports NO_POSITION (-1), which gives key -1, and isSelectable
                // then returns false because getOrNull(-1) is null.
                override fun getPosition(): Int = bindingAdapterPosition
                override fun getSelectionKey(): Long = getItemId(position)
                override fun inSelectionHotspot(e: MotionEvent): Boolean = true
            }
    }

    inner class HeaderViewHolder(private val binding: ItemListHeaderBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(header: ListHeader) {
            binding.tvTaskItemHeader.text = header.listName
        }

        /**
         * Headers give the same position-based key, but with no hotspot, and isSelectable rejects
         * their keys in any case.
         */
        fun getItemDetails(): ItemDetailsLookup.ItemDetails<Long> =
            object : ItemDetailsLookup.ItemDetails<Long>() {
                override fun getPosition(): Int = bindingAdapterPosition
                override fun getSelectionKey(): Long = getItemId(position)
                override fun inSelectionHotspot(e: MotionEvent): Boolean = false
            }
    }

    /**
     * Timeline labels reuse the header layout and differ only in taking their text from a string
     * resource id.
     */
    inner class TimelineLabelViewHolder(private val binding: ItemListHeaderBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(label: TimelineLabel) {
            val context = binding.tvTaskItemHeader.context
            binding.tvTaskItemHeader.text = context.getString(label.timelineLabelResId)
        }

        fun getItemDetails(): ItemDetailsLookup.ItemDetails<Long> =
            object : ItemDetailsLookup.ItemDetails<Long>() {
                override fun getPosition(): Int = bindingAdapterPosition
                override fun getSelectionKey(): Long = getItemId(position)
                override fun inSelectionHotspot(e: MotionEvent): Boolean = false
            }
    }

    /**
     * flatList may contain only TaskWithSubtasks, ListHeader and TimelineLabel items. Any other
     * item gets the default type from getItemViewType and makes this method throw.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ViewType.TASK -> {
                val binding = ItemTaskBinding.inflate(inflater, parent, false)
                TaskViewHolder(binding)
            }
            ViewType.HEADER -> {
                val binding = ItemListHeaderBinding.inflate(inflater, parent, false)
                HeaderViewHolder(binding)
            }
            ViewType.TIMELINE_LABEL -> {
                val binding = ItemListHeaderBinding.inflate(inflater, parent, false)
                TimelineLabelViewHolder(binding)
            }
            else -> throw IllegalArgumentException("View type not matching")
        }
    }

    /**
     * The safe casts leave a row untouched when the holder's class does not match the item's
     * class, instead of failing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = flatList[position]

        when {
            item is TaskWithSubtasks -> {
                // Without a tracker the selected state cannot be read, so the task row is not
                // bound at all.
                val tracker = tracker ?: return
                (holder as? TaskViewHolder)?.bind(item.task, tracker.isSelected(getItemId(position)))
            }
            item is ListHeader -> (holder as? HeaderViewHolder)?.bind(item)
            item is TimelineLabel -> (holder as? TimelineLabelViewHolder)?.bind(item)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = flatList[position]
        return when {
            item is TaskWithSubtasks -> ViewType.TASK
            item is ListHeader -> ViewType.HEADER
            item is TimelineLabel -> ViewType.TIMELINE_LABEL
            else -> super.getItemViewType(position)
        }
    }

    override fun getItemCount(): Int {
        return flatList.size
    }

    /**
     * The id is simply the position, so position 7 has key 7, and keys keep pointing at the same
     * items only while flatList stays as it was given.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Reverses getItemId by turning the key back into a position. Keys outside the list or
     * pointing at headers and timeline labels return false, so only task rows enter the selection.
     */
    fun isSelectable(key: Long): Boolean {
        val position = key.toInt()
        val item = flatList.getOrNull(position)
        return item is TaskWithSubtasks
    }

    private fun getListNameOfItem(listIdOfTask: Int): String {
        // Takes the first list whose listMenuItemId equals the task's listId, and returns an empty
        // string when none matches.
        val list = todoLists.find { it.listMenuItemId == listIdOfTask }
        return list?.listName ?: ""
    }
}
