package com.lorlatra.tododo.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorlatra.tododo.data.TaskRepository
import java.time.LocalDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/*
 * BroadcastReceiver to reset alarms when the time zone changes.
 * (Common sense: if the time zone changes, we have to realign all alarms)
 */
class TimeZoneChangedReceiver : BroadcastReceiver() {

  /**
   * The coroutine is launched without waiting, so onReceive returns before the alarms are set
   * again.
   */
  override fun onReceive(context: Context, intent: Intent) {
    if (intent.action == Intent.ACTION_TIMEZONE_CHANGED) {
      val applicationContext = context.applicationContext
      val taskRepository = TaskRepository(applicationContext)
      val alarmService = AlarmService(context)

      // Captured once, before the coroutine starts, so every reminder is compared with the same
      // wall-clock time.
      val now = LocalDateTime.now() // should be the new time zone
      CoroutineScope(Dispatchers.Default).launch {
        val tasksWithReminder = taskRepository.getAllTasksWithReminder()
        val tasksWithUpcomingReminders = tasksWithReminder.filter {
          // Reminders that are null, or at or before now, are not re-armed.
          it.reminderDate?.isAfter(now) == true
        }

        for (task in tasksWithUpcomingReminders) {
          // The !! holds because the filter kept only non-null reminder dates.
          alarmService.setExactAlarm(task.reminderDate!!, task.id, task.name, task.listId)
        }
      }
    }
  }

}
