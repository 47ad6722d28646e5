/*
 * Turns the first-day-of-week setting from each FilterPreferences emission into a label and a
 * selection index on the fragment. A stored 0 is resolved through the first weekday of the
 * device's default Calendar, while 1 to 3 map directly. The label and firstDayOfWeekSelected are
 * always set together, so they stay consistent.
 */
package com.lorlatra.tododo.ui.settings

import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.preferences.datastore.FilterPreferences
import java.util.Calendar
import kotlinx.coroutines.flow.FlowCollector

internal class FirstDayOfWeekCollector(
    private val fragment: SettingsFragment
) : FlowCollector<FilterPreferences> {
    override suspend fun emit(value: FilterPreferences) {
        val firstDayOfWeek = value.firstDayOfWeek

        // Unlike DarkModeCollector, nothing is stored while the fragment is detached, so
        // firstDayOfWeekSelected keeps its previous value until the next emission arrives while
        // attached.
        if (fragment.activity != null && fragment.isAdded) {
            // Stored value: 0 = system default, 1 = Sunday, 2 = Monday, 3 = Saturday.
            // Selection index: 0 = Sunday, 1 = Monday, 2 = Saturday.
            when (firstDayOfWeek) {
                0 -> {
                    // Calendar.getInstance() uses the default locale. For example, a locale whose
                    // weeks start on Monday gives Calendar.MONDAY, falls to the else branch and
                    // selects index 1.
                    when (Calendar.getInstance().firstDayOfWeek) {
                        Calendar.SUNDAY -> {
                            fragment.binding.tvSettFirstDayOfWeek.text =
                                fragment.getString(R.string.tv_sett_firstdayofweek_sun_string)
                            fragment.firstDayOfWeekSelected = 0
                        }
                        Calendar.SATURDAY -> {
                            fragment.binding.tvSettFirstDayOfWeek.text =
                                fragment.getString(R.string.tv_sett_firstdayofweek_sat_string)
                            fragment.firstDayOfWeekSelected = 2
                        }
                        else -> {
                            // Every system default other than Sunday or Saturday, such as Monday
                            // or Friday, is shown as Monday.
                            fragment.binding.tvSettFirstDayOfWeek.text =
                                fragment.getString(R.string.tv_sett_firstdayofweek_mon_string)
                            fragment.firstDayOfWeekSelected = 1
                        }
                    }
                }
                1 -> {
                    fragment.binding.tvSettFirstDayOfWeek.text =
                        fragment.getString(R.string.tv_sett_firstdayofweek_sun_string)
                    fragment.firstDayOfWeekSelected = 0
                }
                2 -> {
                    fragment.binding.tvSettFirstDayOfWeek.text =
                        fragment.getString(R.string.tv_sett_firstdayofweek_mon_string)
                    fragment.firstDayOfWeekSelected = 1
                }
                // A stored value outside 0 to 3 changes neither the label nor the selection.
                3 -> {
                    fragment.binding.tvSettFirstDayOfWeek.text =
                        fragment.getString(R.string.tv_sett_firstdayofweek_sat_string)
                    fragment.firstDayOfWeekSelected = 2
                }
            }
        }
    }

}
