/*
 * One-time events the widget configure view model sends to its screen.
 */
package com.lorlatra.tododo.widget.configure

import com.lorlatra.tododo.data.entity.Widget

sealed class ToDoListWidgetConfigureEvent {

    data class UpdateAppWidget(val widget: Widget): ToDoListWidgetConfigureEvent()
}
