/*
 * Lets the selection tracker pick several items at once, but whether an item may be selected is
 * left to the adapter's isSelectable for that item's id.
 */
package com.lorlatra.tododo.ui.copytasks

import androidx.recyclerview.selection.SelectionTracker

class CopyTaskSelectionPredicate(private val adapter: CopyTasksAdapter) : SelectionTracker.SelectionPredicate<Long>() {
    override fun canSelectMultiple(): Boolean = true

    override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean =
            adapter.isSelectable(adapter.getItemId(position))

    override fun canSetStateForKey(key: Long, nextState: Boolean): Boolean =
            adapter.isSelectable(key)
}
