/*
 * String keys for the values kept in SharedPreferences, covering settings, one-time flags,
 * counters and purchase state. SharedPreferences looks values up by exact key string, so changing
 * a string makes values saved under the old key unreachable. Two constants that share a string
 * would also read and overwrite the same stored value. Constant names can be renamed freely
 * because only the strings are stored.
 */
package com.lorlatra.tododo.data.preferences

object SharedPreferencesKeys {
    // AppLanguageManager
    const val APP_LANGUAGE = "appLanguage"

    const val TRASH_AUTO_DELETE = "trashAutoDelete"
    /**
     * Unlike its neighbours, this key string starts with an uppercase letter and differs in word
     * order from the constant name; lookups are case-sensitive, so it must be kept exactly as
     * written.
     */
    const val CANCEL_REMINDER_CHECKED_TASK = "CancelReminderTaskChecked"
    /**
     * The stored string is shorter than the constant name; changing the string to match the name
     * would leave values saved under the old string unread.
     */
    const val RESET_REPEATED_TASKS = "resetRepTasks"
    const val DELETE_COMPLETED_EXCLUDE_REPEATED_TASKS = "deleteCompletedExcludeRepeated"

    const val WAS_NEW_REPETITION_PER_TASK_INFO_SHOWN = "wasNewRepetitionPerTaskInfoShown"

    const val OLD_NOTIF_CHANNEL_ID_COUNT = "oldNotifChannelIdCount"

    const val NEW_NOTIF_CHANNEL_ID_COUNT = "newNotifChannelIdCount"

    // dark mode preferences
    const val DARK_MODE = "darkMode"
    const val COLOR_THEME = "colorTheme"
    const val APP_WIDGET_TRANSPARENCY = "appWidgetTransparency"

    const val REPEAT_WHEN_DONE = "repeatWhenDone"

    const val IMMEDIATE_REPETITION = "immediateRepetition"

    // Reminder preferences
    const val REMINDER_NOTIF_CHANNEL_ID = "reminderNotifChannelId"
    const val REMINDER_REPEATING_ALARM = "reminderRepeatingAlarm"
    /**
     * Both sound URIs are kept as strings because SharedPreferences has no URI type, so readers
     * must parse them back.
     */
    const val REMINDER_REPEATING_ALARM_SOUND_URI_STRING = "reminderRepeatingAlarmSoundUriString"
    const val REMINDER_SOUND_URI_STRING = "reminderSoundUriString"
    const val KEEP_NOT_DONE_REPEAT_FOR_REMINDER = "keepNotDoneRepeatForReminder"
    const val SNOOZE_INPUT_MODE = "snoozeInputMode"

    const val SILENT_NOTIFICATION_WITH_VIBRATION_MIGRATED = "silentNotificationWithVibrationMigrated"
    const val WAS_FULL_SCREEN_INTENT_PERMISSION_INFO_SHOWN = "wasFullScreenIntentPermissionInfoShown"

    // Task (Add/Edit) preferences
    const val QUICK_ADD_TASKS = "quickAddTasks"

    const val ADD_EDIT_PRIORITY_EXPANDED = "addEditPriorityExpanded"
    const val DAYS_UNTIL_DUE = "daysUntilDue"
    const val USE_NEW_REPEAT_DATE_START_WHEN_DONE = "useNewRepeatDateStartWhenDone"
    const val POP_UP_REMINDER = "popUpReminder"

    const val NEW_REPETITION_PER_TASK_MIGRATED = "newRepetitionPerTaskMigrated"
    const val DO_NOT_SHOW_BATTERY_OPTIMIZATION_CHECK = "doNotShowBatteryOptimizationCheck"

    const val WAS_NO_EXPORT_OF_ATTACHED_FILES_INFO_SHOWN = "wasNoExportOfAttachedFilesInfoShown"

    const val INITIAL_FILTERS_CREATED = "initialFiltersCreated"
    const val FILTER_ALL_TASKS_CREATED = "filterAllTasksCreated"

    // pro purchases
    const val PRO_PURCHASE_STATUS = "proPurchaseStatus"
    const val PRO_PURCHASE_TYPE = "proPurchaseType"
}
