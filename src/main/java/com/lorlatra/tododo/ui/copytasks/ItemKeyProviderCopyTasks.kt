/*
 * Converts between adapter positions and the item ids used as selection keys, with keys cached per
 * position.
 */
package com.lorlatra.tododo.ui.copytasks

import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.widget.RecyclerView

class ItemKeyProviderCopyTasks(
    private val adapter: CopyTasksAdapter,
    private val recyclerView: RecyclerView,
) : ItemKeyProvider<Long>(SCOPE_CACHED) {

    override fun getKey(position: Int): Long? {
        return adapter.getItemId(position)
    }

    override fun getPosition(key: Long): Int {
        val viewHolder = recyclerView.findViewHolderForItemId(key)
        // Only holders currently in the RecyclerView are found, so a key for a detached item maps
        // to NO_POSITION.
        return viewHolder?.layoutPosition ?: RecyclerView.NO_POSITION
    }
}
