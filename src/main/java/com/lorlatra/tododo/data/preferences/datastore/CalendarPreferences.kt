/*
 * Pairs a calendar sort order with a flag for hiding completed tasks.
 */
package com.lorlatra.tododo.data.preferences.datastore

data class CalendarPreferences(
    val sortOrder: CalendarSortOrder,
    val hideCompleted: Boolean,
)
