/*
 * Turns a touch event into selection details for the copy-tasks list. It finds the row view under
 * the touch point and asks that row's CopyTasksAdapter.ViewHolder for its ItemDetails.
 */
package com.lorlatra.intervaltimer.ui.copyexercises

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import com.lorlatra.tododo.ui.copytasks.CopyTasksAdapter

class ItemDetailsLookupCopyTasks(private val recyclerView: RecyclerView) : ItemDetailsLookup<Long>() {

    override fun getItemDetails(event: MotionEvent): ItemDetails<Long>? {
        // Coordinates are relative to the RecyclerView, so touches on padding or empty space find
        // no child.
        val view = recyclerView.findChildViewUnder(event.x, event.y)
        if (view != null) {
            return (recyclerView.getChildViewHolder(view) as CopyTasksAdapter.ViewHolder).getItemDetails()
        }
        // Returning null tells the selection library the touch did not land on an item.
        return null
    }
}
