/*
 * Read-only snapshot of widget configuration: available lists, current page, chosen list, color,
 * transparency and flags; defaults open list selection with no list chosen.
 */
package com.lorlatra.tododo.widget.configure.model

import com.lorlatra.tododo.data.entity.ToDoList

data class ToDoListWidgetConfigureState(
    val allLists: List<ToDoList> = emptyList(),
    val selectedPage: WidgetConfigurePage = WidgetConfigurePage.ListSelection,
    val selectedListId: Int? = null,
    val selectedListName: String? = null,
    val selectedColor: Int = -1,
    val selectedTransparency: Float = 10f,
    val noProPurchaseDialogVisible: Boolean = false,
    val showListNameInOverview: Boolean = true
)
