/*
 * Passes each emitted Int to the fragment's setSwipeTodaySelection and does not check whether the
 * fragment is attached.
 */
package com.lorlatra.tododo.ui.settings

import kotlinx.coroutines.flow.FlowCollector

internal class SwipeDueTodayCollector(
    private val fragment: SettingsFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fragment.setSwipeTodaySelection(value)
    }
}
