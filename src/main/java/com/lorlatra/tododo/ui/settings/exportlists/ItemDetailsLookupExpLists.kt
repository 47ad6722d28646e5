/*
 * Maps a touch event to the selection details of the export-list row under it, so the selection
 * library can tell whether a touch hits a selectable item.
 */
package com.lorlatra.tododo.ui.settings.exportlists

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView

class ItemDetailsLookupExpLists(private val recyclerView: RecyclerView) :
    ItemDetailsLookup<Long>() {
    override fun getItemDetails(event: MotionEvent): ItemDetails<Long>? {
        val view: View? = recyclerView.findChildViewUnder(event.x, event.y)
        if (view != null) {
            // Every child holder is cast to ExportListsAdapter.ViewHolder, so any other holder
            // type throws ClassCastException.
            return recyclerView.getChildViewHolder(view).let {
                (it as ExportListsAdapter.ViewHolder).getItemDetails()
            }
        }
        // Touches on empty space return null, so no item is selected.
        return null
    }
}
