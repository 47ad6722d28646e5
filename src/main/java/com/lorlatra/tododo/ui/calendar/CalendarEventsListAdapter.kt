/*
 * Shows tasks as calendar rows, each with a checkbox, a name struck through when completed, and
 * optional cells for priority, reminder, time, days until due, subtasks, repetition and list name.
 * Row and checkbox clicks pass the task at the holder's current position to OnItemClickListener.
 * bind first hides every optional cell and circle spacer. It then shows cells from the task's
 * fields, and finally picks spacers from the cells that ended up visible. The two setters only
 * change state that later binds read, so rows that are already bound keep their old look until
 * they are bound again.
 */
package com.lorlatra.tododo.ui.calendar

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.databinding.ItemTaskCalendarBinding
import com.lorlatra.tododo.ui.navdrawer.CustomListAdapter
import com.lorlatra.tododo.util.DateUtil

class CalendarEventsListAdapter(
    val listener: OnItemClickListener
) : CustomListAdapter<Task, CalendarEventsListAdapter.CalendarEventsViewHolder>(DiffCallback()) {

    /**
     * Read once when the adapter is created and reused for every row's days-until-due count.
     */
    private val currentDateTimeMillis: Long = DateUtil.getDateOfToday().second

    /**
     * While this is null, list names stay hidden.
     */
    private var todoLists: List<ToDoList>? = null
    fun setAllTodoLists(todoLists: List<ToDoList>?) {
        this.todoLists = todoLists
    }

    private var isDaysUntilDueEnabled: Boolean = false
    fun setIsDaysUntilDueEnabled(isEnabled: Boolean) {
        isDaysUntilDueEnabled = isEnabled
    }

    inner class CalendarEventsViewHolder(
        private val binding: ItemTaskCalendarBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // The position can be NO_POSITION while a removal or layout change is pending, and
                // getItem must not be called with it.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val task = getItem(position)
                    /* Forward the clicked task when available. */
                    listener.onItemClick(task)
                }
            }

            binding.checkBoxCompleted.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val task = getItem(position)
                    // isChecked already holds the toggled state, while task.completed still holds
                    // the old value.
                    listener.onCheckBoxClick(task, binding.checkBoxCompleted.isChecked)
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(task: Task) {
            val context = binding.tvItemName.context

            with(binding) {
                checkBoxCompleted.isChecked = task.completed
                tvItemName.text = task.name
                tvItemName.paint.isStrikeThruText = task.completed
                ivLabelPriority.apply {
                    // A priority of 0 hides the label, and values 1, 2 and 3 tint it with the low,
                    // medium or high colour.
                    visibility =
                        if (task.priority != 0) View.VISIBLE
                        else View.GONE
                }
                when (task.priority) {
                    1 -> {
                        ivLabelPriority.setColorFilter(ContextCompat.getColor(context, R.color.priority_low_color))
                    }
                    2 -> {
                        ivLabelPriority.setColorFilter(ContextCompat.getColor(context, R.color.priority_medium_color))
                    }
                    3 -> {
                        ivLabelPriority.setColorFilter(ContextCompat.getColor(context, R.color.priority_high_color))
                    }
                }
                ivLabelReminder.apply {
                    // A reminderDate of 0L means no reminder is set.
                    visibility =
                        if (task.reminderDate != 0L) View.VISIBLE
                        else View.GONE
                }
                // Recycled rows may still carry the overdue colour, so the details colour is
                // restored before the count is set.
                tvDaysUntilDueCount.setTextColor(ContextCompat.getColor(context, R.color.colorTextDetails))

                /* reset layout of cells; their visibilities have to be checked for the layout of remaining 
                cells afterwards */
                divider0.visibility = View.GONE
                lyDaysUntilDue.visibility = View.GONE
                ivTime.visibility = View.GONE
                tvTime.visibility = View.GONE
                ivRepetition.visibility = View.GONE
                ivSubtasks.visibility = View.GONE
                tvSubtasks.visibility = View.GONE
                tvListName.visibility = View.GONE

                /* reset layout of circle spacer cells */
                ivCircleSpacer0.visibility = View.GONE
                ivCircleSpacer1.visibility = View.GONE
                ivCircleSpacer2.visibility = View.GONE
                ivCircleSpacer3.visibility = View.GONE

                /* reset margins of the task details layout */
                val layoutParam = lyTaskDetails.layoutParams as ViewGroup.MarginLayoutParams
                // Zero margins are the default, and only the reminder-only case at the end adds a
                // top margin.
                layoutParam.setMargins(0, 0, 0, 0)
                // Assigning the params back makes the view lay itself out again with the new
                // margins.
                lyTaskDetails.layoutParams = layoutParam

                /* set subtasks */
                task.apply {
                    // With 2 of 5 subtasks done, the text reads "2/5", and a task with no subtasks
                    // leaves both cells hidden.
                    if (allSubtaks != 0) {
                        ivSubtasks.visibility = View.VISIBLE
                        tvSubtasks.visibility = View.VISIBLE

                        tvSubtasks.text = "$subtasksCompleted/$allSubtaks"
                    }

                }

                task.apply {
                    // Time and days until due are shown only when there is a due date, and the
                    // time also needs dueDateWithTime to be non-zero.
                    if (dueDate != 0L) {
                        /* set due time */
                        if (dueDateWithTime != 0L) {
                            ivTime.visibility = View.VISIBLE
                            tvTime.visibility = View.VISIBLE
                            tvTime.text =
                                DateUtil.getFormattedTimeOutOfDueDateTime(dueDateWithTime, context)
                        }

                        /* set days until due */
                        if (isDaysUntilDueEnabled) {
                            divider0.visibility = View.VISIBLE
                            lyDaysUntilDue.visibility = View.VISIBLE

                            // A negative count is shown in the overdue colour, and zero or
                            // positive counts keep the details colour set above.
                            val daysUntilDueCount = DateUtil.getDaysUntilDue(dueDate, currentDateTimeMillis)
                            tvDaysUntilDueCount.text = "$daysUntilDueCount"
                            if (daysUntilDueCount < 0) {
                                tvDaysUntilDueCount.setTextColor(ContextCompat.getColor(context, R.color.colorOverdue))
                            }
                        }
                    }
                }

                task.apply {
                    /* set repetition icon */
                    if (reminderRepeat != 0) {
                        // Any non-zero reminderRepeat shows the icon.
                        ivRepetition.visibility = View.VISIBLE
                    }
                }

                /* set list name */
                if (todoLists != null) {
                    // The cell becomes visible whenever lists are supplied, even if no list
                    // matches and the name is empty.
                    tvListName.visibility = View.VISIBLE
                    tvListName.text = getListNameOfItem(task.toDoListId)
                }

                /* set circle spacers */
                if (tvTime.visibility == View.VISIBLE
                    && tvSubtasks.visibility == View.VISIBLE
                ) {
                    // The spacer checks must run after all cells are set because they read the
                    // final visibility. With time and reminder but no subtasks, the second branch
                    // shows spacer1. With subtasks and reminder only, spacer2 is shown.
                    ivCircleSpacer1.visibility = View.VISIBLE
                } else if (tvTime.visibility == View.VISIBLE &&
                    ivLabelReminder.visibility == View.VISIBLE
                ) {
                    ivCircleSpacer1.visibility = View.VISIBLE
                } else if (tvSubtasks.visibility == View.VISIBLE
                    && ivLabelReminder.visibility == View.VISIBLE
                ) {
                    ivCircleSpacer2.visibility = View.VISIBLE
                }
                if (tvTime.visibility == View.VISIBLE
                    && tvSubtasks.visibility == View.VISIBLE
                    && ivLabelReminder.visibility == View.VISIBLE
                ) {
                    // When time, subtasks and reminder are all visible, the else-if chain above
                    // stopped at spacer1, so spacer2 is added here.
                    ivCircleSpacer1.visibility = View.VISIBLE
                    ivCircleSpacer2.visibility = View.VISIBLE
                }

                if (ivRepetition.visibility == View.VISIBLE) {
                    // Spacer3 is shown when repetition appears together with any of time, subtasks
                    // or reminder. Repetition on its own gets no spacer.
                    if (tvTime.visibility == View.VISIBLE) {
                        ivCircleSpacer3.visibility = View.VISIBLE
                    } else if (tvSubtasks.visibility == View.VISIBLE) {
                        ivCircleSpacer3.visibility = View.VISIBLE
                    } else if (ivLabelReminder.visibility == View.VISIBLE) {
                        ivCircleSpacer3.visibility = View.VISIBLE
                    }
                }

                if (tvListName.visibility == View.VISIBLE) {
                    // With time visible the list name gets spacer0. Otherwise spacer1 is used when
                    // subtasks, reminder or repetition shows, as in list name plus repetition
                    // only.
                    if (tvTime.visibility == View.VISIBLE) {
                        ivCircleSpacer0.visibility = View.VISIBLE
                    } else if (tvSubtasks.visibility == View.VISIBLE) {
                        ivCircleSpacer1.visibility = View.VISIBLE
                    } else if (ivLabelReminder.visibility == View.VISIBLE) {
                        ivCircleSpacer1.visibility = View.VISIBLE
                    } else if (ivRepetition.visibility == View.VISIBLE) {
                        ivCircleSpacer1.visibility = View.VISIBLE
                    }
                }

                /* adjust the layout according to whether or not the elements are visible */
                if (tvTime.visibility != View.VISIBLE
                    && tvSubtasks.visibility != View.VISIBLE
                    && tvListName.visibility != View.VISIBLE
                    && ivLabelReminder.visibility == View.VISIBLE
                ) {
                    // This is reached only when the reminder icon is the one visible item among
                    // time, subtasks, list name and reminder. setMargins takes pixels, so the top
                    // margin is 4 px.
                    layoutParam.setMargins(0, 4, 0, 0)
                    lyTaskDetails.layoutParams = layoutParam
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarEventsViewHolder {
        val binding = ItemTaskCalendarBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return CalendarEventsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CalendarEventsViewHolder, position: Int) {
        val currentItem = getItem(position)
        // The item is read again at bind time, so each row shows the list's current task at that
        // position.
        holder.bind(currentItem)
    }

    private fun getListNameOfItem(listIdOfTask: Int): String {
        // This returns the first list whose listMenuItemId matches, or an empty string when
        // nothing matches or no lists were set.
        return todoLists?.firstOrNull { it.listMenuItemId == listIdOfTask }?.listName ?: ""
    }

    interface OnItemClickListener {
        fun onItemClick(task: Task)
        fun onCheckBoxClick(task: Task, isChecked: Boolean)
    }

    class DiffCallback : DiffUtil.ItemCallback<Task>() {
        /**
         * Matching ids mean the same task, so an edited task updates its row instead of being
         * removed and inserted again.
         */
        override fun areItemsTheSame(oldItem: Task, newItem: Task) =
            oldItem.id == newItem.id

        /**
         * Relies on Task's equals. Any field difference rebinds the row.
         */
        override fun areContentsTheSame(oldItem: Task, newItem: Task) =
            oldItem == newItem
    }
}
