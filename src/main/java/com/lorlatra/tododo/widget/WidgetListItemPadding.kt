/*
 * Default padding for a widget list row: 4 on top and bottom, none at the sides.
 */
package com.lorlatra.tododo.widget

data class WidgetListItemPadding(val top: Int = 4, val bottom: Int = 4, val left: Int = 0, val right: Int = 0)
