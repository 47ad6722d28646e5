/*
 * Displays a task's subtasks in a RecyclerView and forwards row, delete-icon and checkbox clicks
 * to the listener as adapter positions, not as Subtask objects. The listener has to look up the
 * item at that position itself. Rows can be reordered in place with swap, which rebuilds the list
 * and reports a single move. submitListWithoutDiffing replaces the list through the same
 * base-class call.
 */
package com.lorlatra.tododo.ui.addedittask

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.databinding.ItemSubtaskBinding
import com.lorlatra.tododo.ui.navdrawer.CustomListAdapter
import java.util.Collections

class SubtaskListsAdapter (private val listener: OnItemClickListener) :
    CustomListAdapter<Subtask, SubtaskListsAdapter.ViewHolder>(DiffCallback()) {

    inner class ViewHolder(private val binding: ItemSubtaskBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // The position is read at click time rather than bind time, so it stays correct
                // after moves. Clicks that return NO_POSITION, such as on a row being removed, are
                // dropped.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(position)
                }
            }
            binding.ivDeleteSubtask.setOnClickListener{
                val position = bindingAdapterPosition
                if(position != RecyclerView.NO_POSITION){
                    listener.onSubtaskDeleteClick(position)
                }
            }
            binding.checkBoxSubtaskCompleted.setOnClickListener{
                val position = bindingAdapterPosition
                if(position != RecyclerView.NO_POSITION){
                    // isChecked is read after the click has already toggled the box, so the
                    // listener gets the new state.
                    listener.onCheckBoxClick(position, binding.checkBoxSubtaskCompleted.isChecked)
                }
            }
        }


        fun bind(subTask: Subtask) {
            binding.tvSubtaskName.text = subTask.name
            binding.checkBoxSubtaskCompleted.isChecked = subTask.completed
            // The strike-through is set on the text paint and is reapplied on every bind, because
            // holders are reused for other subtasks.
            binding.tvSubtaskName.paint.isStrikeThruText = subTask.completed
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<Subtask>() {
        /**
         * Rows count as the same subtask when their ids match. Their contents are compared with ==
         * to decide whether a rebind is needed.
         */
        override fun areItemsTheSame(oldItem: Subtask, newItem: Subtask) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: Subtask, newItem: Subtask) =
            oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemSubtaskBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = getItem(position)
        holder.bind(currentItem)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
        fun onSubtaskDeleteClick(position: Int)
        fun onCheckBoxClick(position:Int, isChecked:Boolean)
    }

    // Moves the item at "from" to "to" by swapping neighbours step by step
    fun swap(from:Int, to:Int) {
        val list = currentList.toMutableList()
        if (from < to) {
            for (i in from until to)
                Collections.swap(list, i, i + 1)
        } else {
            for (i in from downTo to + 1)
                Collections.swap(list, i, i - 1)
        }
        super.setListWithoutDiffing(list)
        notifyItemMoved(from, to)
    }

    fun submitListWithoutDiffing(list: List<Subtask>) {
        super.setListWithoutDiffing(list)
    }
}
