/*
 * Integer codes for task priority, rising from zero for none to three for high.
 */
package com.lorlatra.tododo.data.preferences

object Priority {
    const val NO_PRIORITY = 0
    const val LOW = 1
    const val MEDIUM = 2
    const val HIGH = 3
}
