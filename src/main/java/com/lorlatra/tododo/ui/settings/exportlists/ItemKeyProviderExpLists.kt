/*
 * Converts between selection keys and adapter positions, using the adapter's item ids as keys.
 */
package com.lorlatra.tododo.ui.settings.exportlists

import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.widget.RecyclerView

class ItemKeyProviderExpLists(
    private val adapter: ExportListsAdapter,
    private val recyclerView: RecyclerView
) : ItemKeyProvider<Long>(SCOPE_CACHED) {
    override fun getPosition(key: Long): Int {
        // Only a key whose holder is currently found by the RecyclerView resolves to a position,
        // and any other key gives NO_POSITION.
        val holder = recyclerView.findViewHolderForItemId(key)
        return holder?.layoutPosition ?: RecyclerView.NO_POSITION
    }
    override fun getKey(position: Int): Long {
        return adapter.getItemId(position)
    }
}
