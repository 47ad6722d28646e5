/*
 * Collects an integer flow and copies each emitted value into the view model's reviewCounter
 * field.
 */
package com.lorlatra.tododo.ui.tasks

import kotlinx.coroutines.flow.FlowCollector

internal class ReviewCounterCollector(
    val viewModel: TasksViewModel
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        viewModel.reviewCounter = value
    }


}
