/*
 * Converts between adapter positions and Long item ids for the selection library. Keys come from
 * the adapter's item ids, and positions are found again by looking those ids up among the
 * RecyclerView's current view holders.
 */
package com.lorlatra.intervaltimer.ui.copyexercises

import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.widget.RecyclerView
import com.lorlatra.tododo.ui.copytasks.CopyTasksAdapter

class ItemKeyProviderCopyTasks(
    private val adapter: CopyTasksAdapter,
    private val recyclerView: RecyclerView
) : ItemKeyProvider<Long>(ItemKeyProvider.SCOPE_CACHED) {

    override fun getKey(position: Int): Long {
        return adapter.getItemId(position)
    }

    override fun getPosition(key: Long): Int {
        // Lookup by id depends on the adapter reporting stable ids; an id with no holder returns
        // null here.
        val viewHolder = recyclerView.findViewHolderForItemId(key)
        return viewHolder?.layoutPosition ?: RecyclerView.NO_POSITION
    }
}
