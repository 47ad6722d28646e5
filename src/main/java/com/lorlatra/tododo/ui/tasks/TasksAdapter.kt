/*
 * Turns a mixed list of tasks with subtasks, subtasks, add-subtask rows, list headers and timeline
 * labels into RecyclerView rows. getItemViewType maps each item's class to a ViewType constant,
 * onCreateViewHolder inflates the matching binding and holder for that constant, and
 * onBindViewHolder hands the item to that holder's bind. Holder click handlers look up the clicked
 * item by bindingAdapterPosition when the click happens and pass it to OnItemClickListener. Apart
 * from swap and collapseAllTasks, the adapter changes no data itself. setAllTodoLists,
 * setSortOrder and setIsDaysUntilDueEnabled only store state that TasksViewHolder.bind reads, so
 * they affect rows bound after the call.
 */
package com.lorlatra.tododo.ui.tasks

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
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
import com.lorlatra.tododo.databinding.ItemListHeaderBinding
import com.lorlatra.tododo.databinding.ItemSubtaskExpandedBinding
import com.lorlatra.tododo.databinding.ItemTaskBinding
import com.lorlatra.tododo.ui.navdrawer.CustomListAdapter
import com.lorlatra.tododo.ui.tasks.model.ExpandedTaskAddSubtaskItem
import com.lorlatra.tododo.ui.tasks.model.ListHeader
import com.lorlatra.tododo.ui.tasks.model.TimelineLabel
import com.lorlatra.tododo.util.DateUtil
import com.lorlatra.tododo.util.dpToPx
import com.lorlatra.tododo.util.getFormattedDateWithTime
import com.lorlatra.tododo.util.getFormattedDateWithoutTime
import com.lorlatra.tododo.util.isEmptyJsonArray
import java.util.Collections

class TasksAdapter(private val listener: OnItemClickListener) : CustomListAdapter<Any,
    RecyclerView.ViewHolder>(DiffCallback()) {
    /**
     * Read only in TasksViewHolder.bind: -1 hides the days-until-due block, and any negative
     * value, with sort order not 5 and lists set, shows each task's list name.
     */
    private var currentListId = 0
    /**
     * Only compared with 5 in bind, where 5 hides the list name on task cards.
     */
    private var currentSortOrder = 0
    /**
     * Source for getListNameOfItem; while null, bind never shows the list name.
     */
    private var todoLists: List<ToDoList>? = null
    private var isDaysUntilDueEnabled = false

    /**
     * getItemViewType returns these values and onCreateViewHolder switches on them; HEADER and
     * TIMELINE_LABEL inflate the same layout but get different holders.
     */
    object ViewType {
        const val TASK = 1
        const val SUB_TASK = 2
        const val ADD_SUB_TASK = 3
        const val HEADER = 4
        const val TIMELINE_LABEL = 5
    }

    /**
     * Each callback receives the item found at the clicked position at click time; for the
     * checkbox callbacks, isChecked is the box's state after the click.
     */
    interface OnItemClickListener {
        fun onTaskItemClick(task: Task)
        fun onTaskCheckBoxClick(task: Task, isChecked: Boolean)
        fun onSubtaskCheckBoxClick(subtask: Subtask, isChecked: Boolean)
        fun onExpandTaskClick(task: Task)
        fun onAddSubtaskClick(taskId: Int, orderId: Int)
    }

    /**
     * An item of any other class falls through to super; unless that returns one of the ViewType
     * values, onCreateViewHolder throws for it.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is TaskWithSubtasks -> ViewType.TASK
            is Subtask -> ViewType.SUB_TASK
            is ExpandedTaskAddSubtaskItem -> ViewType.ADD_SUB_TASK
            is ListHeader -> ViewType.HEADER
            is TimelineLabel -> ViewType.TIMELINE_LABEL
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ViewType.TASK -> {
                val binding = ItemTaskBinding.inflate(layoutInflater, parent, false)
                TasksViewHolder(binding)
            }

            ViewType.SUB_TASK -> {
                val binding = ItemSubtaskExpandedBinding.inflate(layoutInflater, parent, false)
                SubtasksViewHolder(binding)
            }

            ViewType.ADD_SUB_TASK -> {
                val binding = ItemExpandedTaskAddSubtaskBinding.inflate(layoutInflater, parent, false)
                AddSubtaskViewHolder(binding)
            }

            ViewType.HEADER -> {
                val binding = ItemListHeaderBinding.inflate(layoutInflater, parent, false)
                HeaderViewHolder(binding)
            }

            ViewType.TIMELINE_LABEL -> {
                // Timeline labels reuse the header layout and differ only in how
                // TimelineLabelViewHolder styles the text.
                val binding =ItemListHeaderBinding.inflate(layoutInflater, parent, false)
                TimelineLabelViewHolder(binding)
            }

            else -> throw IllegalArgumentException("View type not matching")
        }
    }

    /**
     * ExpandedTaskAddSubtaskItem has no branch because AddSubtaskViewHolder has no bind; its
     * handlers read the item on click. The safe casts skip binding instead of throwing if holder
     * and item types disagree, and task rows receive only item.task.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (item is TaskWithSubtasks) {
            (holder as? TasksViewHolder)?.bind(item.task)
        } else if (item is Subtask) {
            (holder as? SubtasksViewHolder)?.bind(item)
        } else if (item is ListHeader) {
            (holder as? HeaderViewHolder)?.bind(item)
        } else if (item is TimelineLabel) {
            (holder as? TimelineLabelViewHolder)?.bind(item)
        }
    }

    /**
     * Stores without notifying, so rows already bound keep their old list names until they are
     * rebound.
     */
    fun setAllTodoLists(lists: List<ToDoList>?, idOfCurrentList: Int) {
        todoLists = lists
        currentListId = idOfCurrentList
    }

    private fun getListNameOfItem(listIdOfTask: Int): String {
        val list = todoLists?.find {
            it.listMenuItemId == listIdOfTask
        }
        return list?.listName ?: ""
    }

    /**
     * Items of different classes are never the same item; timeline labels are keyed by their
     * string resource id, so two labels with the same id count as one item.
     */
    class DiffCallback : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return when {
                oldItem is TaskWithSubtasks && newItem is TaskWithSubtasks -> oldItem.task.id == newItem.task.id
                oldItem is Subtask && newItem is Subtask -> oldItem.id == newItem.id
                oldItem is ExpandedTaskAddSubtaskItem && newItem is ExpandedTaskAddSubtaskItem -> oldItem.taskId == newItem.taskId
                oldItem is ListHeader && newItem is ListHeader -> oldItem.listId == newItem.listId
                oldItem is TimelineLabel && newItem is TimelineLabel -> oldItem.timelineLabelResId == newItem.timelineLabelResId
                else -> false
            }
        }

        /**
         * Uses equals, so a change in any compared property, such as isExpanded on a copied task,
         * makes the row rebind.
         */
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            return when {
                oldItem is TaskWithSubtasks && newItem is TaskWithSubtasks -> oldItem == newItem
                oldItem is Subtask && newItem is Subtask -> oldItem == newItem
                oldItem is ExpandedTaskAddSubtaskItem && newItem is ExpandedTaskAddSubtaskItem -> oldItem == newItem
                oldItem is ListHeader && newItem is ListHeader -> oldItem == newItem
                oldItem is TimelineLabel && newItem is TimelineLabel -> oldItem == newItem
                else -> false
            }
        }
    }

    /**
     * Stores only; visible rows show the change once they are rebound.
     */
    fun setIsDaysUntilDueEnabled(isEnabled: Boolean) {
        isDaysUntilDueEnabled = isEnabled
    }

    fun setSortOrder(sortOrder: Int) {
        currentSortOrder = sortOrder
    }

    /**
     * Moves the item at from to to by swapping it one step at a time, which shifts the items in
     * between by one. Example [A,B,C,D], from 0 to 2: [B,A,C,D] then [B,C,A,D]; from 3 to 1:
     * [A,B,D,C] then [A,D,B,C]. When from equals to, the range is empty and the list is unchanged.
     */
    fun swap(from: Int, to: Int) {
        val list: MutableList<Any> = currentList.toMutableList()
        if (from < to) {
            for (position in from until to) {
                Collections.swap(list, position, position + 1)
            }
        } else {
            for (position in from downTo to + 1) {
                Collections.swap(list, position, position - 1)
            }
        }
        // The reordered copy goes to setListWithoutDiffing, and notifyItemMoved then reports the
        // single move to RecyclerView.
        setListWithoutDiffing(list)
        notifyItemMoved(from, to)
    }

    inner class TasksViewHolder(private val binding: ItemTaskBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Listeners are attached once per holder, but holders are reused for different items, so
         * each handler reads the position at click time. It drops the click on NO_POSITION and
         * checks the item type, because the position may now hold another kind of item.
         */
        init {
             binding.root.setOnClickListener {
                val position = bindingAdapterPosition
                 if (position != NO_POSITION) {
                     val item = getItem(position)
                     if (item is TaskWithSubtasks) {
                         listener.onTaskItemClick(item.task)
                     }
                 }
             }

            // A CheckBox has already toggled itself when onClick runs, so isChecked here is the
            // new state.
            binding.checkBoxCompleted.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != NO_POSITION) {
                    val item = getItem(position)
                    if (item is TaskWithSubtasks) {
                        listener.onTaskCheckBoxClick(item.task, binding.checkBoxCompleted.isChecked)
                    }
                }
            }

            // The background is not the checkbox, so the box is flipped by hand first; the
            // listener then gets the same new state as a tap on the box itself.
            binding.lyCheckBoxBackground.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != NO_POSITION) {
                    val item = getItem(position)
                    if (item is TaskWithSubtasks) {
                        binding.checkBoxCompleted.isChecked = !binding.checkBoxCompleted.isChecked
                        listener.onTaskCheckBoxClick(item.task, binding.checkBoxCompleted.isChecked)
                    }
                }
            }

            // The expand icon and its background both only report the task; the adapter does not
            // change isExpanded itself.
            binding.ivExpandTask.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != NO_POSITION) {
                    val item = getItem(position)
                    if (item is TaskWithSubtasks) {
                        listener.onExpandTaskClick(item.task)
                    }
                }
            }

            binding.lyExpandTaskBackground.setOnClickListener {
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
         * Holders are recycled, so every optional detail view, the due-count color and the margins
         * are reset first, then turned on only as this task needs.
         */
        fun bind(task: Task) {
            val context: Context = binding.tvDueDate.context
            binding.checkBoxCompleted.isChecked = task.completed
            binding.tvItemName.text = task.name
            binding.tvItemName.paint.isStrikeThruText = task.completed

            // Priority 0 hides the label; 1, 2 and 3 tint it with the low, medium and high
            // priority colors.
            binding.ivLabelPriority.isVisible = task.priority != 0
            when (task.priority) {
                1 -> {
                    binding.ivLabelPriority.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.task_priority_low
                        )
                    )
                }
                2 -> {
                    binding.ivLabelPriority.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.task_priority_medium
                        )
                    )
                }
                3 -> {
                    binding.ivLabelPriority.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.task_priority_high
                        )
                    )
                }
            }

            binding.ivReminder.isVisible = task.reminderDate != null
            // Reset to the above-zero color on each bind so a recycled row does not keep the
            // below-zero color.
            binding.tvDaysUntilDueCount.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.task_days_unitl_due_count_above_zero
                )
            )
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
            // Margins are reset to zero here because the reminder-only case below may set a top
            // margin that would otherwise carry over to the next task.
            val layoutParams =
                binding.lyTaskDetails.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            binding.lyTaskDetails.layoutParams = layoutParams


            if (task.allSubtasks != 0) {
                binding.ivSubtasks.isVisible = true
                binding.tvSubtasks.isVisible = true
                // For example 2 completed of 5 subtasks shows "2/5".
                val text = "${task.subtasksCompleted}/${task.allSubtasks}"
                binding.tvSubtasks.text = text
            }

            task.dueDateWithTime?.let {
                binding.ivDueDate.isVisible = true
                binding.tvDueDate.isVisible = true

                // All-day tasks show the date without a time.
                binding.tvDueDate.text = if (!task.allDay) it.getFormattedDateWithTime(
                    context
                ) else it.getFormattedDateWithoutTime(context)

                // Needs the setting on and currentListId not -1. A negative count from DateUtil
                // switches to the below-zero color; zero and above keep the color set earlier.
                if (isDaysUntilDueEnabled && currentListId != -1) {
                    binding.divider0.isVisible = true
                    binding.lyDaysUntilDue.isVisible = true

                    val daysUntilDue =
                        DateUtil.getDaysUntilDue(it)
                    binding.tvDaysUntilDueCount.text = daysUntilDue.toString()

                    if (daysUntilDue < 0) {
                        binding.tvDaysUntilDueCount.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.task_days_unitl_due_count_below_zero
                            )
                        )
                    }
                }
            }

            if (task.repetitionMode != 0) {
                binding.ivRepetition.isVisible = true
            }

            // Visibility depends on the attachedFiles JSON text, while the number shown comes from
            // the separate attachedFilesAmount.
            if (!task.attachedFiles.isEmptyJsonArray()) {
                binding.lyAttachedFiles.isVisible = true
                binding.tvAttachedFilesAmount.text = task.attachedFilesAmount.toString()
            }

            // Show the name of each task's list in its card
            if (currentSortOrder != 5 &&
                currentListId < 0 && todoLists != null) {
                // getListNameOfItem may return "", and the view still stays visible then.
                binding.tvListName.isVisible = true
                binding.tvListName.text = getListNameOfItem(task.listId)
            }

            // A dot spacer is shown before a detail only if that detail and some detail earlier in
            // the order list name, due date, subtasks, reminder, repetition, attachments are
            // visible. For example, with only reminder and repetition visible, the reminder spacer
            // stays hidden and the repetition spacer shows.
            binding.ivCircleSpacerDueDate.isVisible = binding.ivDueDate.isVisible &&
                    binding.tvListName.isVisible

            binding.ivCircleSpacerSubtasks.isVisible = binding.ivSubtasks.isVisible &&
                    (binding.ivDueDate.isVisible || binding.tvListName.isVisible)

            binding.ivCircleSpacerReminder.isVisible = binding.ivReminder.isVisible &&
                    (binding.ivSubtasks.isVisible || binding.ivDueDate.isVisible ||
                            binding.tvListName.isVisible)

            binding.ivCircleSpacerRepetition.isVisible = binding.ivRepetition.isVisible &&
                    (binding.ivReminder.isVisible || binding.ivSubtasks.isVisible ||
                            binding.ivDueDate.isVisible || binding.tvListName.isVisible)

            binding.ivCircleSpacerAttachedFiles.isVisible = binding.lyAttachedFiles.isVisible &&
                    (binding.ivRepetition.isVisible || binding.ivReminder.isVisible ||
                            binding.ivSubtasks.isVisible || binding.ivDueDate.isVisible ||
                            binding.tvListName.isVisible)

            // When no due date, subtask count or list name text is showing but the reminder icon
            // is, the details row gets a top margin of 4; setMargins takes pixels, unlike the
            // dp-converted 8 below.
            if (!(binding.tvDueDate.isVisible || binding.tvSubtasks.isVisible ||
                        binding.tvListName.isVisible) && binding.ivReminder.isVisible) {
                    layoutParams.setMargins(0, 4, 0, 0)
                    binding.lyTaskDetails.layoutParams = layoutParams
            }

            // The expand button appears only for tasks with subtasks, with an 8dp left margin
            // converted by dpToPx. The else branch sets both visibility and margin so a recycled
            // holder never keeps the other state.
            if (task.allSubtasks != 0) {
                binding.ivExpandTask.isVisible = true
                binding.lyExpandTaskBackground.isVisible = true
                val expandButtonLayoutParams =
                    binding.ivExpandTask.layoutParams as ViewGroup.MarginLayoutParams
                expandButtonLayoutParams.setMargins(context.dpToPx(8F), 0, 0, 0)
                binding.ivExpandTask.layoutParams = expandButtonLayoutParams
            } else {
                binding.ivExpandTask.isVisible = false
                binding.lyExpandTaskBackground.isVisible = false
                val expandButtonLayoutParams =
                    binding.ivExpandTask.layoutParams as ViewGroup.MarginLayoutParams
                expandButtonLayoutParams.setMargins(0, 0, 0, 0)
                binding.ivExpandTask.layoutParams = expandButtonLayoutParams
            }

            // The icon only mirrors task.isExpanded from the data; subtask rows appear only if the
            // submitted list contains them.
            val isExpanded = task.isExpanded

            val expandTaskDrawable = if (isExpanded) {
                R.drawable.ic_expand_less
            } else {
                R.drawable.ic_expand_more
            }
            binding.ivExpandTask.setImageResource(expandTaskDrawable)
        }
    }

    inner class SubtasksViewHolder(private val binding: ItemSubtaskExpandedBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // Reports the subtask at the clicked position with the box's state after the click.
            binding.checkBoxSubtaskCompleted.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != NO_POSITION) {
                    val item = getItem(position)
                    if (item is Subtask) {
                        listener.onSubtaskCheckBoxClick(item, binding.checkBoxSubtaskCompleted.isChecked)
                    }
                }
            }
        }

        /**
         * Strike-through follows completed so recycled rows clear it for unfinished subtasks.
         */
        fun bind(subtask: Subtask) {
            binding.apply {
                tvSubtaskName.text = subtask.name
                checkBoxSubtaskCompleted.isChecked = subtask.completed
                tvSubtaskName.paint.isStrikeThruText = subtask.completed
            }
        }
    }

    /**
     * Has no bind; both the button and its background report the taskId and orderId of the item
     * found at click time.
     */
    inner class AddSubtaskViewHolder(binding: ItemExpandedTaskAddSubtaskBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.buExpandedTaskAddSubtasks.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != NO_POSITION) {
                    val item = getItem(position)
                    if (item is ExpandedTaskAddSubtaskItem) {
                        listener.onAddSubtaskClick(item.taskId, item.orderId)
                    }
                }
            }

            binding.lyExpandedTaskAddSubtasksBackground.setOnClickListener {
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

    inner class HeaderViewHolder(private val binding: ItemListHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(header: ListHeader) {
            binding.tvTaskItemHeader.text = header.listName
        }
    }

    inner class TimelineLabelViewHolder(private val binding: ItemListHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Both branches set typeface and color, so a recycled holder never keeps the other style.
         */
        fun bind(label: TimelineLabel) {
            val context = binding.tvTaskItemHeader.context
            val theme = context.theme

            binding.tvTaskItemHeader.text = context.getString(label.timelineLabelResId)

            if (label.isHighlighted) {
                binding.tvTaskItemHeader.setTypeface(null, Typeface.BOLD)
                val typedValue = TypedValue()
                // colorPrimary is resolved from the current theme at bind time; with resolveRefs
                // true, typedValue.data holds the color value.
                theme.resolveAttribute(android.R.attr.colorPrimary, typedValue, true)
                binding.tvTaskItemHeader.setTextColor(typedValue.data)
            } else {
                binding.tvTaskItemHeader.setTypeface(null, Typeface.NORMAL)
                binding.tvTaskItemHeader.setTextColor(
                    ContextCompat.getColor(context, R.color.task_list_header))
            }
        }
    }

    fun submitListWithoutDiffing(newList: List<Any>) {
        setListWithoutDiffing(newList)
    }

    /**
     * Keeps only TaskWithSubtasks items, so subtask rows, add-subtask rows, headers and timeline
     * labels leave the submitted list, and each task is copied with isExpanded false. Example
     * [Header, A expanded, Subtask, AddRow, B] becomes [A collapsed, B], and A rebinds because
     * areContentsTheSame sees the change.
     */
    fun collapseAllTasks() {
        val newList = currentList
            .filterIsInstance<TaskWithSubtasks>()
            .map {
                it.copy(
                    task = it.task.copy(isExpanded = false)
                )
            }

        submitList(newList.toList())
    }
}
