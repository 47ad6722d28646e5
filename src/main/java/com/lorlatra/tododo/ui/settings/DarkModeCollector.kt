/*
 * Takes each emitted dark mode value, stores it on the fragment and, while the fragment is
 * attached, shows the matching label in tvDarkMode.
 */
package com.lorlatra.tododo.ui.settings

import com.lorlatra.tododo.R
import kotlinx.coroutines.flow.FlowCollector

internal class DarkModeCollector(
    private val fragment: SettingsFragment
) : FlowCollector<Int> {
    override suspend fun emit(darkMode: Int) {
        // The value is stored before the attachment check, so the fragment keeps the latest value
        // even when the label can't be updated.
        fragment.darkMode = darkMode
        // getString needs an attached fragment, so the label update is skipped while the fragment
        // is detached.
        if (fragment.activity != null && fragment.isAdded) {
            // 0 = on, 1 = off, 2 = follow system
            when (fragment.darkMode) {
                // Any value other than 0, 1 or 2 leaves the label text unchanged.
                0 ->
                    fragment.binding.tvDarkMode.text =
                        fragment.getString(R.string.dialog_darkmode_on_string)
                1 ->
                    fragment.binding.tvDarkMode.text =
                        fragment.getString(R.string.dialog_darkmode_off_string)
                2 ->
                    fragment.binding.tvDarkMode.text =
                        fragment.getString(R.string.dialog_darkmode_auto_string)
            }
        }
    }

}
