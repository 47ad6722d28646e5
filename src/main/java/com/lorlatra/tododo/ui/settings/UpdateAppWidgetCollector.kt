/*
 * FlowCollector form of collectSettingsEvents. On each UpdateAppWidget settings event it calls the
 * fragment's updateAppWidget, with no attachment check beforehand.
 */
package com.lorlatra.tododo.ui.settings

import kotlinx.coroutines.flow.FlowCollector

internal class UpdateAppWidgetCollector(
    private val fragment: SettingsFragment
) : FlowCollector<SettingsViewModel.SettingsEvent> {
    override suspend fun emit(event: SettingsViewModel.SettingsEvent) {
        when (event) {
            is SettingsViewModel.SettingsEvent.UpdateAppWidget -> {
                fragment.updateAppWidget()
            }
        }
    }

}
