package com.lorlatra.tododo.ui.calendar

import com.lorlatra.tododo.data.preferences.datastore.CalendarSortOrder

suspend fun CalendarViewModel.setCalendarSortOrder(selectedSortOrder: Int) {
    // Maps the selected menu position to a sort order; unknown positions fall back to by name
    val sortOrder = when (selectedSortOrder) {
        0 -> CalendarSortOrder.BY_DATE_CREATED
        1 -> CalendarSortOrder.BY_NAME
        2 -> CalendarSortOrder.BY_DUE_DATE
        3 -> CalendarSortOrder.BY_PRIORITY
        else -> CalendarSortOrder.BY_NAME
    }
    // Positions must match the sort menu order, or a selection saves the wrong sort.
    preferencesManager.updateCalendarSortOrder(sortOrder)
}
