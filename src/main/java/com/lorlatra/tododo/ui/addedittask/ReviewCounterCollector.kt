/*
 * Stores each emitted Int in the view model's reviewCounter, replacing the previous value.
 */
package com.lorlatra.tododo.ui.addedittask

import kotlinx.coroutines.flow.FlowCollector

internal class ReviewCounterCollector (
    private val model: AddEditTaskViewModel
): FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        model.reviewCounter = value
    }
}
