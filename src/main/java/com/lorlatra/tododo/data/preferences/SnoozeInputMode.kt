/*
 * Integer codes for entering a snooze length by number picker or by keyboard.
 */
package com.lorlatra.tododo.data.preferences

object SnoozeInputMode {
    const val NUMBER_PICKER = 0
    const val KEYBOARD = 1
}
