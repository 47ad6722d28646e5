/*
 * Packs month, preferences and subtasks into the Triple that collectCalendarTasks destructures.
 */
package com.lorlatra.tododo.ui.calendar

import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.preferences.datastore.CalendarPreferences

import java.time.YearMonth

fun combineMonthTasks(
    month: YearMonth,
    preferences: CalendarPreferences,
    list: List<Subtask>
): Triple<YearMonth, CalendarPreferences, List<Subtask>> =
    Triple(month, preferences, list)
