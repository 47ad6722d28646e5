/*
 * Shows each to-do list by name with a checkbox icon that reflects whether a SelectionTracker has
 * selected it. Selection keys are item positions as Long, and ViewHolder.getItemDetails supplies
 * the position and key an ItemDetailsLookup needs. The tracker must be assigned before rows are
 * bound, because binding does nothing while it is null.
 */
package com.lorlatra.tododo.ui.settings.exportlists

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.databinding.ExportListItemBinding

class ExportListsAdapter(private val toDoLists: List<ToDoList>) : RecyclerView.Adapter<ExportListsAdapter.ViewHolder>() {

    var tracker: SelectionTracker<Long>? = null

    inner class ViewHolder(private val binding: ExportListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(toDoListItem: ToDoList, isActivated: Boolean = false) {
            binding.apply {
                ivExportListItemSelect.setImageResource(
                    if (isActivated) R.drawable.ic_cb_checked else R.drawable.ic_cb_unchecked
                )
                tvExportListName.text = toDoListItem.listName
            }
        }

        fun getItemDetails(): ItemDetailsLookup.ItemDetails<Long> =
            object : ItemDetailsLookup.ItemDetails<Long>() {
                override fun getPosition(): Int = adapterPosition
                // The key comes from getItemId, so the row at position 2 has key 2L.
                override fun getSelectionKey(): Long = getItemId(position)
                // Returning true lets a tap anywhere on the row toggle selection, even before
                // selection mode has started.
                override fun inSelectionHotspot(e: MotionEvent): Boolean {
                    return true
                }
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ExportListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentList = toDoLists[position]
        // The checkbox state is read from the tracker using this position's key, so a rebind after
        // a selection change updates the icon.
        tracker?.let { holder.bind(currentList, it.isSelected(getItemId(position))) }
    }

    override fun getItemCount() = toDoLists.size

    /**
     * Each position doubles as the item ID, so a key follows the row's position rather than a
     * particular list.
     */
    override fun getItemId(position: Int): Long = position.toLong()
}
