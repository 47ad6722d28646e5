/*
 * Integer codes for the unit of a custom repeat interval, from days up to years.
 */
package com.lorlatra.tododo.data.preferences

object CustomRepeatCategory {
    const val DAYS = 0
    const val WEEKS = 1
    const val MONTHS = 2
    const val YEARS = 3
}
