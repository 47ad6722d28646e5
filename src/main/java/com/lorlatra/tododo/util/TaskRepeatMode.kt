/*
 * Plain Int constants for task repeat modes, numbered 0 to 8, with no two modes sharing a value.
 */
package com.lorlatra.tododo.util

// Available repeat modes
object TaskRepeatMode {
    const val NO_REPEAT = 0
    const val DAILY = 1
    const val WEEKLY = 2
    const val MONTHLY = 3
    const val YEARLY = 4
    const val WEEKDAYS = 5
    const val EVERY_SECOND_DAY = 6
    const val EVERY_SECOND_WEEK = 7
    const val CUSTOM = 8
}
