/*
 * Tells the selection library which item lies under a touch in the copy-tasks RecyclerView, using
 * the details each known view holder type supplies for itself.
 */
package com.lorlatra.tododo.ui.copytasks

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView

class ItemDetailsLookupCopyTasks(
    private val recyclerView: RecyclerView,
) : ItemDetailsLookup<Long>() {

    override fun getItemDetails(event: MotionEvent): ItemDetails<Long>? {
        val view = recyclerView.findChildViewUnder(event.x, event.y)

        if (view != null) {
            when (val viewHolder = recyclerView.getChildViewHolder(view)) {
                is CopyTasksAdapter.TaskViewHolder -> {
                    return viewHolder.getItemDetails()
                }
                is CopyTasksAdapter.HeaderViewHolder -> {
                    return viewHolder.getItemDetails()
                }
                is CopyTasksAdapter.TimelineLabelViewHolder -> {
                    return viewHolder.getItemDetails()
                }

            }

        }

        // Null for empty space or any other holder type means the touch selects nothing.
        return null
    }

}
