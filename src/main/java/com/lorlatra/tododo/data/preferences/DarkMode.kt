/*
 * Integer codes for the dark mode setting, where zero means on, not off.
 */
package com.lorlatra.tododo.data.preferences

object DarkMode {
    const val ON = 0
    const val OFF = 1
    const val SYSTEM_DEFAULT = 2
}
