/*
 * Maps selection keys to trash list positions and back, using item ids from TrashAdapter as keys.
 */
package com.lorlatra.intervaltimer.ui.copyexercises

import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.widget.RecyclerView
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.ui.trash.TrashAdapter

class ItemKeyProviderTrash(
    private val adapter: TrashAdapter,
    private val recyclerView: RecyclerView
) : ItemKeyProvider<Long>(SCOPE_CACHED) {

    override fun getPosition(key: Long): Int {
        // This is a linear scan that returns -1 when no current item has this id, for example
        // after that item has left the list.
        return adapter.currentList.indexOfFirst { it.id.toLong() == key }

    }

    override fun getKey(position: Int): Long? {
        return adapter.getItemId(position)
    }
}
