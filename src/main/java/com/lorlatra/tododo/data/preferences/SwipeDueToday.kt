/*
 * Integer codes for the due-today swipe setting, which is either off or one of two swipe
 * directions.
 */
package com.lorlatra.tododo.data.preferences

object SwipeDueToday {
    const val OFF = 0
    const val LEFT_RIGHT = 1
    const val RIGHT_LEFT = 2
}
