/*
 * Looks up the selection details of the trash row under a touch point by asking that row's
 * TrashAdapter.ViewHolder, and returns null when no row lies there.
 */
package com.lorlatra.intervaltimer.ui.copyexercises

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import com.lorlatra.tododo.ui.trash.TrashAdapter

class ItemDetailsLookupTrash(private val recyclerView: RecyclerView) : ItemDetailsLookup<Long>() {

    override fun getItemDetails(event: MotionEvent): ItemDetails<Long>? {
        val view = recyclerView.findChildViewUnder(event.x, event.y)
        if (view != null) {
            // Every child's view holder must be a TrashAdapter.ViewHolder, or this cast throws.
            return (recyclerView.getChildViewHolder(view) as TrashAdapter.ViewHolder).getItemDetails()
        }
        return null
    }
}
