/*
 * Copies firstDayOfWeek from each emitted FilterPreferences into the view model's
 * firstDayOfWeekSettings, so the latest emission overwrites any earlier one.
 */
package com.lorlatra.tododo.ui.addedittask

import com.lorlatra.tododo.data.preferences.datastore.FilterPreferences
import kotlinx.coroutines.flow.FlowCollector

internal class FirstDayOfWeekCollector (
    private val model: AddEditTaskViewModel
): FlowCollector<FilterPreferences> {
    override suspend fun emit(value: FilterPreferences) {
        model.firstDayOfWeekSettings = value.firstDayOfWeek
    }
}
