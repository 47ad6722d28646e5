/*
 * Restores reminder and repetition state after a device reboot, since alarms do not survive it. On
 * a background coroutine it loads every task. If the per-task repetition migration flag is set, it
 * runs the unfinished-task repetition use case on uncompleted repeating tasks. It re-arms each
 * reminder still in the future through AlarmService. Finally, it queues repetition work if any
 * repeating task was seen.
 */
package com.lorlatra.tododo.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.repetition.UnfinishedTaskRepetitionUseCase
import com.lorlatra.tododo.repetition.setRepetitionWorkIfNotExisting
import com.lorlatra.tododo.util.DateUtil
import androidx.work.WorkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "android.intent.action.BOOT_COMPLETED") {
            val taskRepository = TaskRepository(context.applicationContext)
            val subtaskRepository = SubtaskRepository(context.applicationContext)
            val alarmService = AlarmService(context)

            val sharedPreferences = context.getSharedPreferences("data.pr", 0)
            var isThereAnyRepeatingTask = false
            // Until this flag is true, repetition handling is skipped entirely, so repeating tasks
            // neither advance nor cause the repetition work to be queued.
            val newRepetitionPerTaskMigrated = sharedPreferences
                .getBoolean("newRepetitionPerTaskMigrated", false)
            val (now, today) = DateUtil.getDateOfTodayWithAndWithoutTime()
            val useCase = UnfinishedTaskRepetitionUseCase(
                taskRepository, subtaskRepository, alarmService, now, today
            )
            // Alarms are lost on reboot, so reschedule all future reminders
            CoroutineScope(Dispatchers.Default).launch {
                taskRepository.getAllTasksAsList().forEach { task ->
                    if (newRepetitionPerTaskMigrated && task.repetitionMode != 0) {
                        if (!task.completed) useCase(task)
                        // Completed repeating tasks count too, so the work is queued even when
                        // every repeating task is done.
                        isThereAnyRepeatingTask = true
                    }
                    if (task.reminderDate?.isAfter(now) == true) {
                        // The task id is the request code, so a later cancelAlarm with the same id
                        // finds this alarm.
                        alarmService.setExactAlarm(
                            task.reminderDate, task.id, task.name, task.listId
                        )
                    }
                }
                if (isThereAnyRepeatingTask) {
                    val workManager = WorkManager.getInstance(context.applicationContext)
                    workManager.setRepetitionWorkIfNotExisting()
                }
            }
        }
    }
}
