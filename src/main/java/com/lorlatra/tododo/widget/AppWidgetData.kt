/*
 * Holds one widget's settings: id, title, shown list, color, transparency.
 */
package com.lorlatra.tododo.widget

data class AppWidgetData(
    val appWidgetId: Int,
    val widgetTitle: String,
    val listId: Int,
    val backgroundColor: Int = -1,
    val transparency: Int = 230
)
