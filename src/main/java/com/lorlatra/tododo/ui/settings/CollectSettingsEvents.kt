/*
 * Collects the view model's settings events and calls the fragment's updateAppWidget for each
 * UpdateAppWidget event.
 */
package com.lorlatra.tododo.ui.settings

internal suspend fun collectSettingsEvents(fragment: SettingsFragment) {
    fragment.viewModel.settingsEvent.collect { event ->
        when (event) {
            is SettingsViewModel.SettingsEvent.UpdateAppWidget -> {
                fragment.updateAppWidget()
            }
        }
    }
}
