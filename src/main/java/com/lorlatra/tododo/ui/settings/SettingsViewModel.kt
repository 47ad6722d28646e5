/*
 * Backs the settings screen by sending each setting to one of two stores. PreferencesManager holds
 * dark mode, first day of week, global search and swipe due today: its flows are exposed, and it
 * is updated inside viewModelScope coroutines. A private SharedPreferences file is read and
 * written directly for reminders, sounds, theme, purchase state and widget options. Language
 * settings go through AppLanguageManager, which is built on the same SharedPreferences instance.
 * One-off events leave through a Channel read as a flow, and only saveDaysUntilDue sends one.
 */
package com.lorlatra.tododo.ui.settings

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.lorlatra.tododo.data.preferences.applanguage.AppLanguageManager
import com.lorlatra.tododo.data.preferences.datastore.PreferencesManager

import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    private val preferencesManager: PreferencesManager = PreferencesManager(application)
    /**
     * The same instance is handed to appLanguageManager, so language settings live in this file
     * alongside the keys read below.
     */
    private val sharedPref: SharedPreferences = application.getSharedPreferences("data.pr", Context.MODE_PRIVATE)
    private val appLanguageManager: AppLanguageManager = AppLanguageManager(sharedPref)

    /**
     * These flows are passed through as they are; the update methods below change the values
     * behind them through PreferencesManager.
     */
    val darkModeFlow = preferencesManager.darkModeFlow
    val filterPreferencesFlow = preferencesManager.preferencesFlow
    val swipeDueTodayFlow = preferencesManager.swipeDueTodayFlow

    /**
     * Returns the launched Job, so the call returns before the write has finished.
     */
    fun onDarkModeSelected(darkMode: Int) = viewModelScope.launch {
        preferencesManager.updateDarkMode(darkMode)
    }

    fun onFirstDayOfWeekSelected(firstDayOfWeek: Int) = viewModelScope.launch {
        preferencesManager.updateFirstDayOfWeek(firstDayOfWeek)
    }

    fun onSwitchGlobalSearchCheckChange(isEnabled: Boolean) = viewModelScope.launch {
        preferencesManager.updateGlobalSearch(isEnabled)
    }

    fun onSwPopUpReminderCheckChange(isEnabled: Boolean) {

        // The edit without commit applies the change to memory at once, so a following
        // readPopUpReminder already sees the new value.
        sharedPref.edit { putBoolean("popUpReminder", isEnabled) }
    }

    fun readPopUpReminder(): Boolean {
        return sharedPref.getBoolean("popUpReminder", false)
    }

    fun readCurrentColorTheme(): Int {
        return sharedPref.getInt("colorTheme", 0)
    }

    fun readCancelReminderTaskChecked(): Boolean {
        // Defaults to true, so cancellation counts as on until it is saved as false.
        return sharedPref.getBoolean("CancelReminderTaskChecked", true)
    }

    fun readCurrentReminderSoundUriString(): String {
        // The elvis operator keeps the result non-null; an unset key yields the empty default.
        return sharedPref.getString("reminderSoundUriString", "") ?: ""
    }

    fun readOldChannelIdCount(): Int {
        return sharedPref.getInt("oldNotifChannelIdCount", 0)
    }

    fun readNewChannelIdCount(): Int {
        return sharedPref.getInt("newNotifChannelIdCount", 0)
    }

    fun isProPurchased(): Boolean {
        return sharedPref.getBoolean("proPurchaseStatus", false)
    }

    fun readDaysUntilDue(): Boolean {
        return sharedPref.getBoolean("daysUntilDue", false)
    }

    fun readQuickAddTasks(): Boolean {
        return sharedPref.getBoolean("quickAddTasks", false)
    }

    fun readImmediateRepetition(): Boolean {
        return sharedPref.getBoolean("immediateRepetition", true)
    }

    fun readRepeatingAlarm(): Boolean {
        return sharedPref.getBoolean("reminderRepeatingAlarm", false)
    }

    fun readCurrentRepeatingAlarmSoundUriString(): String {
        return sharedPref.getString("reminderRepeatingAlarmSoundUriString", "") ?: ""
    }

    fun saveCancelReminderTaskChecked(isChecked: Boolean) {
        sharedPref.edit {
            putBoolean("CancelReminderTaskChecked", isChecked)
        }
    }

    fun saveImmediateRepetition(isChecked: Boolean) {
        sharedPref.edit {
            putBoolean("immediateRepetition", isChecked)
        }
    }

    fun saveDaysUntilDue(isEnabled: Boolean) {
        viewModelScope.launch {
            // commit = true finishes the write before the event is sent, so anything reacting to
            // UpdateAppWidget reads the new value.
            sharedPref.edit(commit = true) { putBoolean("daysUntilDue", isEnabled) }
            // The channel has no buffer, so send suspends this coroutine until a collector takes
            // the event. The coroutine is cancelled with viewModelScope if no collector ever does.
            settingsEventChannel.send(SettingsEvent.UpdateAppWidget)
        }
    }

    fun saveNewChannelIdCount(newChannelIdCount: Int) {
        sharedPref.edit {
            putInt("newNotifChannelIdCount", newChannelIdCount)
        }
    }

    fun saveReminderSoundUriString(uriString: String) {
        sharedPref.edit {
            putString("reminderSoundUriString", uriString)
        }
    }

    fun saveQuickAddTasks(isEnabled: Boolean) {
        sharedPref.edit {
            putBoolean("quickAddTasks", isEnabled)
        }
    }

    fun saveRepeatingAlarm(isEnabled: Boolean) {
        sharedPref.edit {
            putBoolean("reminderRepeatingAlarm", isEnabled)
        }
    }

    fun onUpdateSwipeDueToday(selection: Int) = viewModelScope.launch {
        preferencesManager.updateSwipeDueToday(selection)
    }

    fun setAppLanguage(languageTag: String) {
        appLanguageManager.setAppLanguage(languageTag)
    }

    fun getSavedAppLanguageTag(): String {
        return appLanguageManager.getAppLanguageAsTag()
    }

    /**
     * Position 0 and any unknown position fall back to "en". For example, position 9 gives "en"
     * and position 3 gives "fr".
     */
    fun getLanguageTagFromLanguageArrayPosition(arrayPosition: Int): String {
        return when (arrayPosition) {
            1 -> "de"
            2 -> "es"
            3 -> "fr"
            4 -> "it"
            5 -> "pt"
            6 -> "nl"
            else -> "en"
        }
    }

    /**
     * This is the inverse of the mapping above. Unknown tags map to 0, so for example "ja" becomes
     * 0, which maps back to "en".
     */
    fun getLanguageArrayPositionFromLanguageTag(tag: String): Int {
        return when (tag) {
            "en" -> 0
            "de" -> 1
            "es" -> 2
            "fr" -> 3
            "it" -> 4
            "pt" -> 5
            "nl" -> 6
            else -> 0
        }
    }

    /**
     * Only an exact match on the stored type counts; a missing key gives "" and so false.
     */
    fun isSubscriptionActive(): Boolean {
        return sharedPref.getString("proPurchaseType", "") ==
                "tododo_pro_subscription"
    }

    fun onRepeatingAlarmSoundSelected(uriString: String) {
        sharedPref.edit {
            putString("reminderRepeatingAlarmSoundUriString", uriString)
        }
    }

    // Events

    private val settingsEventChannel = Channel<SettingsEvent>()
    /**
     * receiveAsFlow delivers each event to just one collector, and nothing is replayed to a later
     * collector.
     */
    val settingsEvent = settingsEventChannel.receiveAsFlow()

    /**
     * Sealed, so a when over the events can be exhaustive; UpdateAppWidget is its only case.
     */
    sealed interface SettingsEvent {
        data object UpdateAppWidget : SettingsEvent
    }
}
