/*
 * Holds the global-search flag and the first day of week as an integer code.
 */
package com.lorlatra.tododo.data.preferences.datastore

data class FilterPreferences(
    val globalSearch: Boolean,
    val firstDayOfWeek: Int,
)
