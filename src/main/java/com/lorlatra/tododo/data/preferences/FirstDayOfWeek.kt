/*
 * Two numbering schemes for the first day of the week: stored codes, where 0 means system default,
 * and SELECTION_ indexes, where 0 means Sunday.
 */
package com.lorlatra.tododo.data.preferences

object FirstDayOfWeek {
    const val SYSTEM_DEFAULT = 0
    const val MONDAY = 2

    const val SELECTION_SUNDAY = 0
    const val SELECTION_MONDAY = 1
    const val SELECTION_SATURDAY = 2

    const val SUNDAY = 1
    const val SATURDAY = 3
}
