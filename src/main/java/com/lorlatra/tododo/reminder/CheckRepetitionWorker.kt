/*
 * Runs in the background to advance repeating tasks, and keeps itself alive as a chain of one-time
 * work. doWork loads all repeating tasks and sends completed ones to the finished-task use case
 * and the rest to the unfinished-task use case. It then refreshes the app widget and enqueues the
 * next run under the unique name WORK_CHECK_REP, with a delay from DateUtil.calcNewDelay(0). The
 * task repositories and alarm service are built once per worker instance and shared by both use
 * cases.
 */
package com.lorlatra.tododo.reminder

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.repetition.FinishedTaskRepetitionUseCase
import com.lorlatra.tododo.repetition.UnfinishedTaskRepetitionUseCase
import com.lorlatra.tododo.util.DateUtil
import com.lorlatra.tododo.widget.updateAppWidget
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

class CheckRepetitionWorker(context: Context, workerParams: WorkerParameters)
    : Worker(context, workerParams) {

    private val taskRepository = TaskRepository(context.applicationContext)
    private val subtaskRepository = SubtaskRepository(context.applicationContext)
    private val alarmService = AlarmService(context)

    override fun doWork(): Result {
        return try {
            // Worker.doWork runs on a background thread and must return its Result synchronously,
            // so the suspend repository calls are blocked on here.
            runBlocking {
                val repeatingTasks = taskRepository.getAllTasksWithRepeat()
                // With no repeating tasks this returns before the next run is enqueued, so the
                // chain stops until something queues the work again, and doWork still reports
                // success.
                if (repeatingTasks.isEmpty()) return@runBlocking
                val (now, today) = DateUtil.getDateOfTodayWithAndWithoutTime()
                val useCaseUnfinished = UnfinishedTaskRepetitionUseCase(
                    taskRepository = taskRepository,
                    subtaskRepository = subtaskRepository,
                    alarmService = alarmService,
                    currentTime = now,
                    currentDayNoTime = today
                )
                val useCaseFinished = FinishedTaskRepetitionUseCase(
                    taskRepository,
                    subtaskRepository,
                    alarmService,
                    false,
                    true,
                    true
                )

                for (task in repeatingTasks)
                    if (task.completed) useCaseFinished(task)
                    else useCaseUnfinished(task)
                applicationContext.updateAppWidget()

                // Schedule the next check
                val workRequest = OneTimeWorkRequest.Builder(CheckRepetitionWorker::class.java)
                    .setInitialDelay(DateUtil.calcNewDelay(0), TimeUnit.MILLISECONDS)
                    .addTag("WORK_CHECK_REP")
                    .build()

                // REPLACE keeps at most one pending check under this name, because a newer request
                // drops any older one.
                WorkManager.getInstance(applicationContext).enqueueUniqueWork(
                    "WORK_CHECK_REP",
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )
            }

            Result.success()
        } catch (e: Exception) {

            // On any exception the next check is still enqueued, so one failed run does not end
            // the chain; failure is reported only after that.
            val workRequest = OneTimeWorkRequest.Builder(CheckRepetitionWorker::class.java)
                .setInitialDelay(DateUtil.calcNewDelay(0), TimeUnit.MILLISECONDS)
                .addTag("WORK_CHECK_REP")
                .build()

            WorkManager.getInstance(applicationContext).enqueueUniqueWork(
                "WORK_CHECK_REP",
                ExistingWorkPolicy.REPLACE,
                workRequest
            )

            Result.failure()
        }
    }
}
