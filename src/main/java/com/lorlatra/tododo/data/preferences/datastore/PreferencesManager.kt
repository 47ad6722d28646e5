/*
 * Keeps the app's user settings in one Preferences DataStore file and exposes them as flows, with
 * one suspend update function per key. Every flow maps the same dataStore.data stream and fills in
 * a default when a key has never been written. The two grouped flows turn read IOExceptions into
 * empty preferences, so collectors get defaults. The single-value flows have no such handling.
 * Writes go through edit, and collectors of these flows then receive the updated values.
 */
package com.lorlatra.tododo.data.preferences.datastore

import android.content.Context
import android.util.Log

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import java.io.IOException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * A top-level delegate yields one DataStore per process for this file name, because DataStore
 * allows only one active instance per file.
 */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user_preferences")

class PreferencesManager(context: Context) {
    private val dataStore = context.dataStore

    // These key strings are what is persisted. Changing any string, including
    // "calendar_sort_oder", leaves earlier saved values unread, and the flows fall back to
    // defaults.
    private object PreferencesKeys {
        val CURRENT_LIST_ID = intPreferencesKey("current_list_id")
        val DARK_MODE = intPreferencesKey("dark_mode")
        val REVIEW_COUNTER = intPreferencesKey("review_counter")
        val GLOBALS_SEARCH = booleanPreferencesKey("global_search")
        val FIRST_DAY_WEEK = intPreferencesKey("first_day_of_week")
        val SWIPE_DUE_TODAY = intPreferencesKey("swipe_due_today")
        val CALENDAR_SORT_ORDER = stringPreferencesKey("calendar_sort_oder")
        val CALENDAR_HIDE_COMPLETED = booleanPreferencesKey("calendar_hide_completed")
    }

    val preferencesFlow: Flow<FilterPreferences> = dataStore.data
        .catch { error ->
            if (error is IOException) {
                Log.e("PreferencesManager", "Error reading preferences", error)
                // Emitting empty preferences keeps the flow alive, and the map below then yields
                // globalSearch false and firstDayOfWeek 0. Any non-IO error is rethrown to the
                // collector.
                emit(emptyPreferences())
            } else {
                throw error
            }
        }
        .map { preferences ->
            val isGlobalSearch = preferences[PreferencesKeys.GLOBALS_SEARCH] ?: false
            val firstDayOfWeek = preferences[PreferencesKeys.FIRST_DAY_WEEK] ?: 0

            FilterPreferences(
                globalSearch = isGlobalSearch,
                firstDayOfWeek = firstDayOfWeek
            )
        }

    val calendarPreferencesFlow: Flow<CalendarPreferences> = dataStore.data
        .catch { error ->
            if (error is IOException) {
                Log.e("PreferencesManager", "Error reading calendar preferences", error)
                emit(emptyPreferences())
            } else {
                throw error
            }
        }
        .map { preferences ->
            val sortOrderString = preferences[PreferencesKeys.CALENDAR_SORT_ORDER] ?: "BY_NAME"
            // valueOf throws IllegalArgumentException for a string that matches no constant. This
            // runs after catch, so that exception reaches the collector. Values written by
            // updateCalendarSortOrder store the constant's name, so they read back.
            val sortOrder = CalendarSortOrder.valueOf(sortOrderString)
            val hideCompleted = preferences[PreferencesKeys.CALENDAR_HIDE_COMPLETED] ?: false

            CalendarPreferences(
                sortOrder = sortOrder,
                hideCompleted = hideCompleted
            )
        }

    // These flows have no catch, so a read IOException ends the flow at the collector.
    val currentListIdFlow: Flow<Int> = dataStore.data
        .map { it[PreferencesKeys.CURRENT_LIST_ID] ?: 0 }

    val darkModeFlow: Flow<Int> = dataStore.data
        .map { it[PreferencesKeys.DARK_MODE] ?: 2 }

    val reviewCounterFlow: Flow<Int> = dataStore.data
        .map { it[PreferencesKeys.REVIEW_COUNTER] ?: 0 }

    val swipeDueTodayFlow: Flow<Int> = dataStore.data
        .map { it[PreferencesKeys.SWIPE_DUE_TODAY] ?: 1 }

    // edit applies the change as an atomic read-modify-write and suspends until it is persisted.
    // The same holds for each update function below.
    suspend fun updateCurrentListId(currentListId: Int) {
        dataStore.edit { it[PreferencesKeys.CURRENT_LIST_ID] = currentListId }
    }

    suspend fun updateSwipeDueToday(selection: Int) {
        dataStore.edit { it[PreferencesKeys.SWIPE_DUE_TODAY] = selection }
    }

    suspend fun updateDarkMode(darkMode: Int){
        dataStore.edit { it[PreferencesKeys.DARK_MODE] = darkMode }
    }

    suspend fun updateReviewCounter(counter: Int) {
        dataStore.edit { it[PreferencesKeys.REVIEW_COUNTER] = counter }
    }

    suspend fun updateGlobalSearch(isEnabled: Boolean) {
        dataStore.edit { it[PreferencesKeys.GLOBALS_SEARCH] = isEnabled }
    }

    suspend fun updateFirstDayOfWeek(firstDayOfWeek: Int) {
        dataStore.edit { it[PreferencesKeys.FIRST_DAY_WEEK] = firstDayOfWeek }
    }

    suspend fun updateCalendarSortOrder(sortOrder: CalendarSortOrder) {
        // The enum is stored by name, which is the form valueOf parses in calendarPreferencesFlow.
        dataStore.edit { it[PreferencesKeys.CALENDAR_SORT_ORDER] = sortOrder.name }
    }

    suspend fun updateCalendarHideCompleted(hideCompleted: Boolean) {
        dataStore.edit { it[PreferencesKeys.CALENDAR_HIDE_COMPLETED] = hideCompleted }
    }
}
