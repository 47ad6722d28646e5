/*
 * Schedules and cancels exact wake-up alarms that deliver a broadcast to AlarmReceiver, keyed by
 * request code. setExactAlarm packs the trigger time, task name, request code and list id into the
 * intent and hands a broadcast PendingIntent to setAlarm. cancelAlarm rebuilds an equal
 * PendingIntent so AlarmManager can find and drop the alarm.
 */
package com.lorlatra.tododo.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.lorlatra.tododo.util.toEpochMillis
import java.time.LocalDateTime

class AlarmService(context: Context) {
    private val appContext = context.applicationContext
    /**
     * Nullable, and every use goes through a safe call, so without the service both setting and
     * cancelling do nothing.
     */
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?

    fun setExactAlarm(
        alarmDateWithTime: LocalDateTime,
        requestCode: Int,
        taskName: String,
        listId: Int
    ) {
        val timeInMillis = alarmDateWithTime.toEpochMillis()
        val intent = getIntent().apply {
            putExtra("EXTRA_EXACT_ALARM_TIME", timeInMillis)
            putExtra("TASK_NAME", taskName)
            putExtra("REQUEST_CODE", requestCode)
            putExtra("TODO_LIST_ID", listId)
        }
        val pendingIntent = getPendingIntent(intent, requestCode)
        setAlarm(timeInMillis, pendingIntent)
    }

    fun cancelAlarm(requestCode: Int, alarmAction: String) {
        val intent = getIntent()
        // PendingIntent matching compares the action but not the extras, so the action passed here
        // must equal the one the alarm was set with; "NO_ACTION" leaves it unset, which matches
        // alarms from setExactAlarm.
        if (alarmAction != "NO_ACTION") intent.action = alarmAction
        val pendingIntent = getPendingIntent(intent, requestCode)
        alarmManager?.cancel(pendingIntent)
    }

    // On Android 12+ the alarm is only set when exact alarms are permitted
    private fun setAlarm(
        timeInMillis: Long,
        pendingIntent: PendingIntent,
    ) {
        alarmManager?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                alarmManager.canScheduleExactAlarms()
            ) {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent
                )
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // canScheduleExactAlarms exists only from API 31, so older versions schedule
                // without that check.
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent
                )
            }
        }
    }

    private fun getIntent() = Intent(appContext, AlarmReceiver::class.java)

    /**
     * FLAG_UPDATE_CURRENT swaps new extras into a matching PendingIntent, and AlarmManager
     * replaces an alarm set with an equal one, so two setExactAlarm calls with one request code
     * leave only the later time.
     */
    private fun getPendingIntent(
        intent: Intent, requestCode: Int
    ) = PendingIntent.getBroadcast(
        appContext,
        requestCode,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
}
