/*
 * Negative integer codes for task filters, with allFilters listing all six in one fixed order.
 */
package com.lorlatra.tododo.data.preferences

object Filter {
    const val TODAY = -1
    const val CURRENT_WEEK = -2
    const val PRIORITY = -3
    const val OVERDUE = -4
    const val UPCOMING = -5
    const val ALL_TASKS = -6

    val allFilters = listOf(TODAY, CURRENT_WEEK, PRIORITY, OVERDUE, UPCOMING, ALL_TASKS)
}
