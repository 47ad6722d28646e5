/*
 * Collects integers, writing each one into the view model's swipeDueTodaySettings.
 */
package com.lorlatra.tododo.ui.calendar

import kotlinx.coroutines.flow.FlowCollector

class SwipeDueTodayCollector<T>(private val model: CalendarViewModel) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        model.swipeDueTodaySettings = value
    }
}
