/*
 * Shows the user's lists in the nav drawer, one row per list with its icon and name, and hands a
 * tapped list to the listener. Rows are matched across updates by list id and rebound when the two
 * objects are unequal. swap moves one row in place: it stores the reordered list without a diff
 * and reports just that move.
 */
package com.lorlatra.tododo.ui.navdrawer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.databinding.NavDrawRecviewListItemBinding
import com.lorlatra.tododo.util.ListIconProvider
import java.util.Collections

/**
 * The user's lists in the nav drawer: icon and name per row. A tap hands the list to the listener.
 */
class NavDrawListsAdapter(private val listener: OnItemClickListener) :
    CustomListAdapter<ToDoList, NavDrawListsAdapter.ViewHolder>(DiffCallback()) {

    inner class ViewHolder(private val binding: NavDrawRecviewListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // Read at click time rather than captured in bind, so a row still reports the
                // right list after swap moves it; a tap on a row with no position is dropped.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(getItem(position))
                }
            }
        }

        fun bind(listItem: ToDoList) {
            binding.ivListItemIcon.setImageResource(ListIconProvider.getResIdOfIconId(listItem.iconId))
            binding.tvListName.text = listItem.listName
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<ToDoList>() {
        override fun areItemsTheSame(oldItem: ToDoList, newItem: ToDoList) =
            oldItem.id == newItem.id

        /**
         * Same id but unequal objects rebind the row in place instead of replacing it.
         */
        override fun areContentsTheSame(oldItem: ToDoList, newItem: ToDoList) =
            oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            NavDrawRecviewListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    interface OnItemClickListener {
        fun onItemClick(listItem: ToDoList)
    }

    // Moves the item at "from" to "to" by swapping neighbours step by step
    fun swap(from: Int, to: Int) {
        val list = currentList.toMutableList()
        // Example: from 1 to 3 on [A, B, C, D] gives [A, C, B, D], then [A, C, D, B]. That is a
        // remove-and-insert, which matches what notifyItemMoved reports. When from equals to, no
        // swaps run.
        if (from < to) {
            for (i in from until to)
                Collections.swap(list, i, i + 1)
        } else {
            for (i in from downTo to + 1)
                Collections.swap(list, i, i - 1)
        }
        // Stored without diffing because notifyItemMoved below already reports the change; the
        // list must be stored first so rows rebound for the move read the new order.
        super.setListWithoutDiffing(list)
        notifyItemMoved(from, to)
    }
}
