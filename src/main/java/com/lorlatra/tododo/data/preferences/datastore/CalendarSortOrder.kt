/*
 * Calendar sort choices, stored as enum values rather than the integer codes used by
 * TasksSortOrder.
 */
package com.lorlatra.tododo.data.preferences.datastore

enum class CalendarSortOrder { BY_NAME, BY_DATE_CREATED, BY_DUE_DATE, BY_PRIORITY }
