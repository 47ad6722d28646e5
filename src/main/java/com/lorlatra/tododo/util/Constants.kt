/*
 * Holds the compile-time constants shared across the app. These include notification channel names
 * and ids, intent extra keys, action strings, WorkManager-style work names, trash auto-delete
 * settings, fragment tags and home-screen widget actions. Some constants are paired and must be
 * changed together, such as the trash preference codes and their day counts, and the notification
 * ids. The object has no behaviour and no mutable state.
 */
package com.lorlatra.tododo.util

object Constants {

    // Notification Constants
    const val NOTIFICATION_CHANNEL_NAME = "ToDodo"
    const val SILENT_NOTIFICATION_CHANNEL_NAME = "ToDodo Repeating Alarm"
    const val NOTIFICATION_CHANNEL_EXPORT_LISTS_NAME = "ToDodo Export List"
    const val NOTIFICATION_CHANNEL_IMPORT_LISTS_NAME = "ToDodo Import List"

    /**
     * The two silent channel ids differ only in vibration, so each vibration setting needs its own
     * channel.
     */
    const val SILENT_NOTIFICATION_CHANNEL_ID = "tododo_silent_notification_channel"
    const val SILENT_NOTIFICATION_WITH_VIBRATION_CHANNEL_ID = "tododo_silent_notification_with_vibration_channel"
    const val EXPORT_SERVICE_CHANNEL_ID = "EXPORT_SERVICE_CHANNEL_ID"
    const val IMPORT_SERVICE_CHANNEL_ID = "IMPORT_SERVICE_CHANNEL_ID"
    const val NOTIFICATION_CHANNEL_ID = "tododo_notific_channel"
    /**
     * Import and export notification ids are different numbers, so both service notifications can
     * show at the same time without replacing each other.
     */
    const val IMPORT_SERVICE_NOTIF_ID = 4572
    const val EXPORT_SERVICE_NOTIF_ID = 4582

    /**
     * These are message codes compared as plain integers, not string resources.
     */
    const val MSG_EDIT_TASK_NO_TASK_NAME = 0
    const val MSG_EDIT_TASK_REMINDER_IN_FUTURE = 1

    const val EXTRA_IMPORT_URI = "EXTRA_IMPORT_URI"
    const val EXTRA_EXPORT_FOLDER_URI = "EXTRA_EXPORT_FOLDER_URI"
    const val EXTRA_EXPORT_SELECTION = "EXTRA_EXPORT_SELECTION"
    const val EXTRA_EXACT_ALARM_TIME = "EXTRA_EXACT_ALARM_TIME"

    const val REQUEST_CODE = "REQUEST_CODE"
    const val TASK_NAME = "TASK_NAME"

    const val SNACKBAR_DURATION = 4000

    /**
     * Receivers must compare against these constants, not the constant names. For example
     * ACTION_NOTIFICATION_TASK_DONE holds "ACTION_NOTIF_TASK_DONE".
     */
    const val ACTION_NOTIFICATION_DISMISSED = "ACTION_NOTIFICATION_DISMISSED"
    const val ACTION_NOTIFICATION_OPEN_TASK = "ACTION_NOTIFICATION_OPEN_TASK"
    const val ACTION_NOTIFICATION_TASK_DONE = "ACTION_NOTIF_TASK_DONE"
    const val ACTION_RECEIVE_SNOOZE = "ACTION_RECEIVE_SNOOZE"
    const val ACTION_CLOSE_REMINDER_POP_UP = "ACTION_CLOSE_REMINDER_POP_UP"
    const val NO_ACTION = "NO_ACTION"


    /**
     * This is a fraction of the item's width, so 0.6f means the item must be dragged 60 percent of
     * the way across.
     */
    const val TASK_SWIPE_THRESHOLD = 0.6f
    const val TASK_SWIPE_ESCAPE_VELOCITY_MULTIPLY = 6


    const val TODO_LIST_ID = "TODO_LIST_ID"
    /**
     * These are sentinel ids: -1 means no task, and 0 means no list exists yet.
     */
    const val TASK_ID_NO_TASK = -1
    const val NO_LIST_EXISTING_ID = 0

    const val WORK_CHECK_REP = "WORK_CHECK_REP"
    const val WORK_TRASH_AUTO_DELETE = "WORK_TRASH_AUTO_DELETE"

    /**
     * These are preference codes, not day counts. Codes 1 to 4 map in order to the day constants
     * below (1 to 7, 2 to 31, 3 to 93, 4 to 186), and OFF has no day count.
     */
    const val TRASH_AUTO_DEL_PREF_OFF = 0
    const val TRASH_AUTO_DEL_PREF_7_DAYS = 1
    const val TRASH_AUTO_DEL_PREF_1_MONTH = 2
    const val TRASH_AUTO_DEL_PREF_3_MONTHS = 3
    const val TRASH_AUTO_DEL_PREF_6_MONTHS = 4

    const val TRASH_AUTO_DEL_7_DAYS = 7
    /**
     * Months are counted as 31 days each, so 1, 3 and 6 months give 31, 93 and 186 days.
     */
    const val TRASH_AUTO_DEL_31_DAYS = 31
    const val TRASH_AUTO_DEL_93_DAYS = 93
    const val TRASH_AUTO_DEL_186_DAYS = 186

    const val FRAGMENT_TRASH = "FRAGMENT_TRASH"
    const val FRAGMENT_SETTINGS = "FRAGMENT_SETTINGS"
    const val FRAGMENT_CALENDAR = "FRAGMENT_CALENDAR"
    const val FRAGMENT_ABOUT = "FRAGMENT_ABOUT"

    const val EXTRA_WIDGET_TASK_ID = "EXTRA_WIDGET_TASK_ID"
    const val EXTRA_WIDGET_SUBTASK_ID = "EXTRA_WIDGET_SUBTASK_ID"
    const val EXTRA_WIDGET_LIST_ID = "EXTRA_WIDGET_LIST_ID"
    const val ACTION_WIDGET_LISTVIEW_CLICK = "ACTION_WIDGET_LISTVIEW_CLICK"
    const val ACTION_WIDGET_ADD_TASK = "ACTION_WIDGET_ADD_TASK"
    const val ACTION_WIDGET_OPEN_APP = "ACTION_WIDGET_OPEN_APP"
    /**
     * The string value "ACTION_WIDGET_ON_CHECK" differs from the constant name, so matching must
     * use the constant.
     */
    const val ACTION_WIDGET_TASK_ON_CHECK = "ACTION_WIDGET_ON_CHECK"
    const val ACTION_WIDGET_TASK_CLICK = "ACTION_WIDGET_TASK_CLICK"
    const val ACTION_WIDGET_SUBTASK_ON_CHECK = "ACTION_WIDGET_SUBTASK_ON_CHECK"
    const val ACTION_WIDGET_SUBTASK_CLICK = "ACTION_WIDGET_SUBTASK_CLICK"
    const val ACTION_REFRESH_WIDGET = "ACTION_REFRESH_WIDGET"
    const val WIDGET_LISTVIEW_ACTION_TYPE = "WIDGET_LISTVIEW_ACTION_TYPE"

    /**
     * The same default is kept in two forms, an integer and a percentage float, and the two should
     * be changed together.
     */
    const val APP_WIDGET_DEFAULT_TRANSPARENCY = 230
    const val APP_WIDGET_DEFAULT_TRANSPARENCY_PERCENTAGE_FLOAT: Float = 10F  // 10%

}
