/*
 * Fixed padding presets for widget list rows; subtasks add a left indent of 28 that tasks lack.
 */
package com.lorlatra.tododo.widget

sealed class WidgetListItemPaddings(val values: WidgetListItemPadding) {

    data object Task : WidgetListItemPaddings(WidgetListItemPadding())
    data object Subtask : WidgetListItemPaddings(WidgetListItemPadding(left = 28))

}
