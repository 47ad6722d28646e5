/*
 * Integer codes for color themes: 0 is the default, 1 to 17 are the numbered themes, and the
 * negative codes are kept apart for app widget options.
 */
package com.lorlatra.tododo.data.preferences

object ColorTheme {
    const val DEFAULT = 0
    const val APP_WIDGET_DEFAULT = -1
    const val APP_WIDGET_BLACK = -2
    const val COLOR_THEME_1 = 1
    const val COLOR_THEME_2 = 2
    const val COLOR_THEME_3 = 3
    const val COLOR_THEME_4 = 4
    const val COLOR_THEME_5 = 5
    const val COLOR_THEME_6 = 6
    const val COLOR_THEME_7 = 7
    const val COLOR_THEME_8 = 8
    const val COLOR_THEME_9 = 9
    const val COLOR_THEME_10 = 10
    const val COLOR_THEME_11 = 11
    const val COLOR_THEME_12 = 12
    const val COLOR_THEME_13 = 13
    const val COLOR_THEME_14 = 14
    const val COLOR_THEME_15 = 15
    const val COLOR_THEME_16 = 16
    const val COLOR_THEME_17 = 17
}
