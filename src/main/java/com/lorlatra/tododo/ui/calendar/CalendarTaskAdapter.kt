/*
 * Displays calendar tasks in a RecyclerView as one flat list of mixed items: task rows, the
 * subtask rows of expanded tasks, and an "add subtask" row. getItemViewType maps each item's class
 * to a view type, onCreateViewHolder inflates the matching layout, and each holder's bind fills
 * the views from the item. Click listeners are set once per holder and look the item up by its
 * current adapter position before calling OnItemClickListener. The days-until-due flag and the
 * known to-do lists are adapter state that the task bind reads, set through the two setters.
 */
package com.lorlatra.tododo.ui.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.model.TaskWithSubtasks
import com.lorlatra.tododo.databinding.ItemExpandedTaskAddSubtaskBinding
import com.lorlatra.tododo.databinding.ItemSubtaskExpandedBinding
import com.lorlatra.tododo.databinding.ItemTaskCalendarBinding
import com.lorlatra.tododo.ui.navdrawer.CustomListAdapter
import com.lorlatra.tododo.ui.tasks.model.ExpandedTaskAddSubtaskItem
import com.lorlatra.tododo.util.DateUtil
import com.lorlatra.tododo.util.dpToPx
import com.lorlatra.tododo.util.getFormattedTime
import com.lorlatra.tododo.util.isEmptyJsonArray

/**
 * Items are typed as Any, so every branch below checks the runtime class of the item rather than
 * trusting the view type alone.
 */
class CalendarTaskAdapter(val listener: OnItemClickListener) :
    CustomListAdapter<Any, RecyclerView.ViewHolder>(
        DiffCallback()
    ) {

    /**
     * Read only in TasksViewHolder.bind. While false, the days-until-due block and its divider
     * stay hidden even when a due date exists.
     */
    private var isDaysUntilDueEnabled: Boolean = false
    /**
     * While null, the list name label stays hidden. A non-null list, even an empty one, makes the
     * label visible.
     */
    private var todoLists: List<ToDoList>? = null

    /**
     * Callbacks receive domain objects or ids, not positions, so the host never has to resolve
     * adapter indexes itself.
     */
    interface OnItemClickListener {
        fun onExpandTaskClick(task: Task)
        fun onTaskItemClick(task: Task)
        fun onTaskCheckBoxClick(task: Task, isChecked: Boolean)
        fun onAddSubtaskClick(taskId: Int, orderId: Int)
        fun onSubtaskCheckBoxClick(subtask: Subtask, isChecked: Boolean)
    }

    /**
     * These values are returned from getItemViewType and matched again in onCreateViewHolder, so
     * the two must stay in step.
     */
    object ViewType {
        const val TASK = 1
        const val SUB_TASK = 2
        const val ADD_SUB_TASK = 3
    }

    /**
     * An item of any other class falls to the superclass value. Unless that value happens to be 1
     * to 3, onCreateViewHolder then throws.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is TaskWithSubtasks -> ViewType.TASK
            is Subtask -> ViewType.SUB_TASK
            is ExpandedTaskAddSubtaskItem -> ViewType.ADD_SUB_TASK
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            ViewType.TASK -> {
                val binding = ItemTaskCalendarBinding.inflate(inflater, parent, false)
                return TasksViewHolder(binding)
            }

            ViewType.SUB_TASK -> {
                val binding = ItemSubtaskExpandedBinding.inflate(inflater, parent, false)
                return SubtasksViewHolder(binding)
            }

            ViewType.ADD_SUB_TASK -> {
                val binding = ItemExpandedTaskAddSubtaskBinding.inflate(inflater, parent, false)
                return AddSubtaskViewHolder(binding)
            }

            else -> {
                // Reached for any view type other than the three above, so an unsupported item
                // class fails when its holder is created.
                throw IllegalArgumentException("View type not matching")
            }
        }
    }

    /**
     * The add-subtask row has no branch because its holder shows no item data. The safe casts skip
     * the bind quietly if a holder and an item ever disagree.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is TaskWithSubtasks -> {
                (holder as? TasksViewHolder)?.bind(item.task)
            }

            is Subtask -> {
                (holder as? SubtasksViewHolder)?.bind(item)
            }
        }
    }

    /**
     * Holders are recycled, so bind has to reset every view it might have changed for an earlier
     * task.
     */
    inner class TasksViewHolder(private val binding: ItemTaskCalendarBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Each listener reads bindingAdapterPosition when the click happens, so a recycled holder
         * reports the item it shows now. NO_POSITION, for example while the row is being removed,
         * makes the click do nothing.
         */
        init {
            binding.root.setOnClickListener { view ->
                val position = bindingAdapterPosition
                if (position != NO_POSITION) {
                    val item = getItem(position)
                    if (item is TaskWithSubtasks) {
                        listener.onTaskItemClick(item.task)
                    }
                }
            }

            // A tap on the checkbox itself has already toggled it by the time this runs, so
            // isChecked is the new state.
            binding.checkBoxCompleted.setOnClickListener { view ->
                val position = bindingAdapterPosition
                if (position != NO_POSITION) {
                    val item = getItem(position)
                    if (item is TaskWithSubtasks) {
                        listener.onTaskCheckBoxClick(
                            item.task, binding.checkBoxCompleted.isChecked
                        )
                    }
                }
            }

            // A tap on the background does not reach the checkbox, so the box is flipped here
            // first and its new state is reported. Both tap areas therefore report the same way.
            binding.lyCheckBoxBackground.setOnClickListener { view ->
                val position = bindingAdapterPosition
                if (position != NO_POSITION) {
                    val item = getItem(position)
                    if (item is TaskWithSubtasks) {
                        binding.checkBoxCompleted.isChecked = !binding.checkBoxCompleted.isChecked
                        listener.onTaskCheckBoxClick(item.task, binding.checkBoxCompleted.isChecked)
                    }
                }
            }

            binding.ivExpandTask.setOnClickListener { view ->
                val position = bindingAdapterPosition
                if (position != NO_POSITION) {
                    val item = getItem(position)
                    if (item is TaskWithSubtasks) {
                        listener.onExpandTaskClick(item.task)
                    }
                }
            }

            // The larger background area around the expand icon does the same as the icon itself.
            binding.lyExpandTaskBackground.setOnClickListener { view ->
                val position = bindingAdapterPosition
                if (position != NO_POSITION) {
                    val item = getItem(position)
                    if (item is TaskWithSubtasks) {
                        listener.onExpandTaskClick(item.task)
                    }
                }
            }

        }

        /**
         * The order matters: views are first reset to hidden, then shown per field, and the spacer
         * and margin rules run last because they read the visibility set above.
         */
        fun bind(item: Task) {
            binding.apply {
                val context = tvItemName.context

                // Set the common fields
                checkBoxCompleted.isChecked = item.completed
                tvItemName.text = item.name
                // Strike-through is set on the text paint, so it is set to either true or false on
                // every bind and never left over from an earlier task.
                tvItemName.paint.isStrikeThruText = item.completed

                // Set priority label
                ivLabelPriority.isVisible = item.priority != 0
                // Priority 1 is low, 2 is medium and 3 is high; priority 0 hides the label.
                when (item.priority) {
                    1 -> ivLabelPriority.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.task_priority_low
                        )
                    )

                    2 -> ivLabelPriority.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.task_priority_medium
                        )
                    )

                    3 -> ivLabelPriority.setColorFilter(
                        ContextCompat.getColor(
                            context, R.color.task_priority_high
                        )
                    )
                }

                // Show the reminder icon if the reminderDate is set
                ivReminder.isVisible = item.reminderDate != null

                // Set default color for daysUntilDue, then change only if due is enabled
                tvDaysUntilDueCount.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.task_days_unitl_due_count_above_zero
                    )
                )

                // Hide views, then show them only if condition is true
                divider0.visibility = View.GONE
                lyDaysUntilDue.visibility = View.GONE
                ivTime.visibility = View.GONE
                tvTime.visibility = View.GONE
                ivRepetition.visibility = View.GONE
                ivSubtasks.visibility = View.GONE
                tvSubtasks.visibility = View.GONE
                tvListName.visibility = View.GONE
                lyAttachedFiles.visibility = View.GONE
                // These spacer dots are worked out again further down, once every detail's
                // visibility is known.
                ivCircleSpacerDueDate.visibility = View.GONE
                ivCircleSpacerSubtasks.visibility = View.GONE
                ivCircleSpacerReminder.visibility = View.GONE
                ivCircleSpacerRepetition.visibility = View.GONE
                ivCircleSpacerAttachedFiles.visibility = View.GONE

                // Set margin for lyTaskDetails as default.
                val params = lyTaskDetails.layoutParams as ViewGroup.MarginLayoutParams
                // Margins start at zero so a margin added for an earlier task does not carry over.
                // Only the reminder-only case below changes them.
                params.setMargins(0, 0, 0, 0)
                lyTaskDetails.layoutParams = params

                // Set sub-task data, if they exists
                if (item.allSubtasks != 0) {
                    ivSubtasks.visibility = View.VISIBLE
                    tvSubtasks.visibility = View.VISIBLE
                    // For example, 2 of 5 subtasks done shows "2/5".
                    tvSubtasks.text = "${item.subtasksCompleted}/${item.allSubtasks}"
                }

                // Set due date data, if they exists
                item.dueDateWithTime?.let {
                    // All-day tasks show no clock time, but they can still show days until due.
                    if (!item.allDay) {
                        ivTime.visibility = View.VISIBLE
                        tvTime.visibility = View.VISIBLE
                        tvTime.text = it.getFormattedTime(context)
                    }
                    if (isDaysUntilDueEnabled) {
                        divider0.visibility = View.VISIBLE
                        lyDaysUntilDue.visibility = View.VISIBLE
                        val daysUntilDue = DateUtil.getDaysUntilDue(item.dueDateWithTime)
                        tvDaysUntilDueCount.text = daysUntilDue.toString()
                        // A count below zero switches to the below-zero color. Every other count
                        // keeps the default color set above.
                        if (daysUntilDue < 0) {
                            tvDaysUntilDueCount.setTextColor(
                                ContextCompat.getColor(
                                    context, R.color.task_days_unitl_due_count_below_zero
                                )
                            )
                        }
                    }
                }

                // Set repetition icon, if a repetition is set
                if (item.repetitionMode != 0) {
                    ivRepetition.visibility = View.VISIBLE
                }

                // Set attached files data, if they exists
                if (!item.attachedFiles.isEmptyJsonArray()) {
                    // Whether the section shows depends on the attachedFiles JSON, while the
                    // number shown comes from the separate attachedFilesAmount field.
                    lyAttachedFiles.visibility = View.VISIBLE
                    tvAttachedFilesAmount.text = item.attachedFilesAmount.toString()
                }

                // Set list name, if the lists are known
                todoLists?.let {
                    tvListName.visibility = View.VISIBLE
                    // The label is shown even when no list matches; it is then empty.
                    tvListName.text = getListNameOfItem(item.listId)
                }

                // Set visibility of spacer items
                ivCircleSpacerDueDate.visibility =
                    if (ivTime.isVisible && tvListName.isVisible) View.VISIBLE else View.GONE

                // Each dot shows only when its own detail is visible and at least one detail
                // checked before it is too. For example, with only the list name and a reminder,
                // the reminder dot shows and the due-date dot stays hidden.
                ivCircleSpacerSubtasks.visibility =
                    if (ivSubtasks.isVisible && (tvTime.isVisible || tvListName.isVisible)) View.VISIBLE else View.GONE

                ivCircleSpacerReminder.visibility =
                    if (ivReminder.isVisible && (ivSubtasks.isVisible || ivTime.isVisible || tvListName.isVisible)) View.VISIBLE else View.GONE

                ivCircleSpacerRepetition.visibility =
                    if (ivRepetition.isVisible && (ivReminder.isVisible || ivSubtasks.isVisible || ivTime.isVisible || tvListName.isVisible)) View.VISIBLE else View.GONE

                ivCircleSpacerAttachedFiles.visibility =
                    if (lyAttachedFiles.isVisible && (ivRepetition.isVisible || ivReminder.isVisible || ivSubtasks.isVisible || ivTime.isVisible || tvListName.isVisible)) View.VISIBLE else View.GONE

                // Add margin to lyTaskDetails as a reminder is shown, but no other property
                if (!tvTime.isVisible && !tvSubtasks.isVisible && !tvListName.isVisible && ivReminder.isVisible) {
                    // setMargins takes pixels, so this top margin is 4 px. The left margin of the
                    // expand icon below is converted from dp. For example, a task with only a
                    // reminder icon gets this margin; a task with a time or a list name does not.
                    params.setMargins(0, 4, 0, 0)
                    lyTaskDetails.layoutParams = params
                }

                // Update expand button state
                if (item.allSubtasks != 0) {
                    // The expand control exists only for tasks with subtasks. Its 8 dp left margin
                    // is removed again when it is hidden, so it takes no space.
                    ivExpandTask.visibility = View.VISIBLE
                    lyExpandTaskBackground.visibility = View.VISIBLE
                    val layoutParams = ivExpandTask.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.setMargins(context.dpToPx(8f), 0, 0, 0)
                    ivExpandTask.layoutParams = layoutParams
                } else {
                    ivExpandTask.visibility = View.GONE
                    lyExpandTaskBackground.visibility = View.GONE
                    val layoutParams = ivExpandTask.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.setMargins(0, 0, 0, 0)
                    ivExpandTask.layoutParams = layoutParams
                }
                val isDetailTextExpanded = item.isExpanded
                // The icon follows the task's isExpanded flag. Which rows follow the task is
                // decided by whatever builds the list, not here.
                ivExpandTask.setImageResource(if (isDetailTextExpanded) R.drawable.ic_expand_less else R.drawable.ic_expand_more)

            }

        }
    }

    /**
     * Holds one subtask row of an expanded task.
     */
    inner class SubtasksViewHolder(private val binding: ItemSubtaskExpandedBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // As with the task checkbox, the box has already toggled itself, so isChecked is the
            // requested new state.
            binding.checkBoxSubtaskCompleted.setOnClickListener { view ->
                val position = bindingAdapterPosition
                if (position != NO_POSITION) {
                    val item = getItem(position)
                    if (item is Subtask) {
                        listener.onSubtaskCheckBoxClick(
                            item, binding.checkBoxSubtaskCompleted.isChecked
                        )
                    }
                }
            }
        }

        fun bind(item: Subtask) {
            binding.apply {
                tvSubtaskName.text = item.name
                checkBoxSubtaskCompleted.isChecked = item.completed
                tvSubtaskName.paint.isStrikeThruText = item.completed
            }
        }
    }

    /**
     * The binding is not kept as a field because this row has nothing to bind. Its listeners read
     * taskId and orderId from the item at click time.
     */
    inner class AddSubtaskViewHolder(binding: ItemExpandedTaskAddSubtaskBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.buExpandedTaskAddSubtasks.setOnClickListener { view ->
                val position = bindingAdapterPosition
                if (position != NO_POSITION) {
                    val item = getItem(position)
                    if (item is ExpandedTaskAddSubtaskItem) {
                        listener.onAddSubtaskClick(item.taskId, item.orderId)
                    }
                }
            }

            // The background gives a larger tap area with the same callback as the button.
            binding.lyExpandedTaskAddSubtasksBackground.setOnClickListener { view ->
                val position = bindingAdapterPosition
                if (position != NO_POSITION) {
                    val item = getItem(position)
                    if (item is ExpandedTaskAddSubtaskItem) {
                        listener.onAddSubtaskClick(item.taskId, item.orderId)
                    }
                }
            }
        }
    }

    /**
     * Items of different classes are never the same, so a task and a subtask with equal ids are
     * still told apart.
     */
    class DiffCallback : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return if (oldItem is TaskWithSubtasks && newItem is TaskWithSubtasks) {
                oldItem.task.id == newItem.task.id
            } else if (oldItem is Subtask && newItem is Subtask) {
                oldItem.id == newItem.id
            } else if (oldItem is ExpandedTaskAddSubtaskItem && newItem is ExpandedTaskAddSubtaskItem) {
                // The add-subtask row is matched by task id, so each task's row keeps its identity
                // even when its orderId changes. areContentsTheSame then detects that change.
                oldItem.taskId == newItem.taskId
            } else {
                false
            }
        }

        /**
         * Each pair is compared with its class's equals. When this returns false for the same
         * item, the row is bound again.
         */
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            return when {
                oldItem is TaskWithSubtasks && newItem is TaskWithSubtasks -> oldItem == newItem
                oldItem is Subtask && newItem is Subtask -> oldItem == newItem
                oldItem is ExpandedTaskAddSubtaskItem && newItem is ExpandedTaskAddSubtaskItem -> oldItem == newItem
                else -> false
            }
        }
    }

    /**
     * Only sets the flag, with no notify call. Rows already on screen keep their old look until
     * they are bound again.
     */
    fun setIsDaysUntilDueEnabled(isDaysUntilDueEnabled: Boolean) {
        this.isDaysUntilDueEnabled = isDaysUntilDueEnabled
    }

    /**
     * Like the flag setter, this only affects rows bound after the call. Passing null hides the
     * list name on later binds.
     */
    fun setAllTodoLists(lists: List<ToDoList>?) {
        this.todoLists = lists
    }

    /**
     * Matches the task's listId against listMenuItemId and takes the first hit. It returns an
     * empty string when no list matches or no lists are set.
     */
    private fun getListNameOfItem(listIdOfTask: Int): String {
        val listName = todoLists?.firstOrNull { it.listMenuItemId == listIdOfTask }
        return listName?.listName ?: ""
    }
}
