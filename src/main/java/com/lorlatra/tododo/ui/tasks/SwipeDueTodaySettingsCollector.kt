/*
 * Collects an integer flow and stores each emitted value in the view model's swipeDueTodaySettings
 * field.
 */
package com.lorlatra.tododo.ui.tasks

import kotlinx.coroutines.flow.FlowCollector

internal class SwipeDueTodaySettingsCollector(
    val viewModel: TasksViewModel
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        viewModel.swipeDueTodaySettings = value

    }

}
