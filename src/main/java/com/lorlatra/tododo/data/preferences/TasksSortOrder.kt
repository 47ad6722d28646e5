/*
 * Integer codes for the task sort order, including a custom order and a by-list order.
 */
package com.lorlatra.tododo.data.preferences

object TasksSortOrder {
    const val BY_DATE_CREATED = 0
    const val BY_NAME = 1
    const val BY_DUE_DATE = 2
    const val BY_PRIORITY = 3
    const val CUSTOM = 4
    const val BY_LIST = 5
}
