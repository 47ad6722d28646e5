package com.lorlatra.tododo.ui.navdrawer

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose list can also be replaced without diffing: setListWithoutDiffing stores the
 * new list at once and notifies nothing, so the caller reports the change (e.g. a single move).
 * submitList diffs against the list shown and dispatches the changes.
 */
abstract class CustomListAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    private val diffCallback: DiffUtil.ItemCallback<T>
) : RecyclerView.Adapter<VH>() {

    var currentList: List<T> = emptyList()
        private set

    fun submitList(list: List<T>?) {
        val oldList = currentList
        val newList = list ?: emptyList()
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldList.size
            override fun getNewListSize() = newList.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                diffCallback.areItemsTheSame(oldList[oldPosition], newList[newPosition])
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                diffCallback.areContentsTheSame(oldList[oldPosition], newList[newPosition])
        })
        currentList = newList
        result.dispatchUpdatesTo(this)
    }

    protected fun setListWithoutDiffing(list: List<T>) {
        currentList = list
    }

    fun getItem(position: Int): T = currentList[position]

    override fun getItemCount(): Int = currentList.size
}
