/*
 * Purges tasks that have stayed in the trash longer than the user's chosen period, along with
 * their attached files and subtasks. Each run reads the period, deletes expired tasks, then queues
 * the next one-time run under a unique name, so the chain continues even after an error.
 */
package com.lorlatra.tododo.worker.trash

import android.content.Context

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.attachedfiles.FileAttachmentManager
import com.lorlatra.tododo.util.Constants
import com.lorlatra.tododo.util.DateUtil
import com.lorlatra.tododo.util.isEmptyJsonArray
import com.lorlatra.tododo.util.jsonconverter.JsonConverter

import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.runBlocking

class TrashAutoDeleteWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private val taskRepository = TaskRepository(context.applicationContext)
    private val subtaskRepository = SubtaskRepository(context.applicationContext)
    private val sharedPref = context.getSharedPreferences("data.pr", Context.MODE_PRIVATE)
    private val fileAttachmentManager = FileAttachmentManager(context.applicationContext)

    override fun doWork(): Result {

        try {
            // A missing preference falls back to the one-month option.
            val days = sharedPref.getInt("trashAutoDelete", Constants.TRASH_AUTO_DEL_PREF_1_MONTH)
            // Maps stored preference codes to day counts; any unknown code falls back to the
            // 31-day period.
            val dateDayDifference = when (days) {
                Constants.TRASH_AUTO_DEL_PREF_7_DAYS -> Constants.TRASH_AUTO_DEL_7_DAYS
                Constants.TRASH_AUTO_DEL_PREF_1_MONTH -> Constants.TRASH_AUTO_DEL_31_DAYS
                Constants.TRASH_AUTO_DEL_PREF_3_MONTHS -> Constants.TRASH_AUTO_DEL_93_DAYS
                Constants.TRASH_AUTO_DEL_PREF_6_MONTHS -> Constants.TRASH_AUTO_DEL_186_DAYS
                else -> Constants.TRASH_AUTO_DEL_31_DAYS
            }
            // Worker.doWork runs synchronously on a background thread, so suspend repository calls
            // are awaited with runBlocking before scheduling.
            runBlocking {
                val tasks = taskRepository.getAllTasksMarkedAsDeletedAsList()
                tasks.forEach {
                    // Tasks without a deletion date are kept; e.g. a 31-day period purges a task
                    // trashed 32 days ago but keeps one trashed 30 days ago.
                    if (it.deletedDate != null && it.deletedDate.plusDays(dateDayDifference.toLong()).isBefore(LocalDateTime.now())) {
                        deleteAttachedFiles(it.attachedFiles)
                        taskRepository.deleteTask(it)
                        subtaskRepository.deleteSubtasksByTaskId(it.id)
                    }
                }
            }

            // Delay comes from DateUtil.calcNewDelay(4) in milliseconds; REPLACE under the unique
            // name keeps at most one pending purge queued.
            val request = OneTimeWorkRequest.Builder(TrashAutoDeleteWorker::class.java)
                .setInitialDelay(DateUtil.calcNewDelay(4), TimeUnit.MILLISECONDS)
                .addTag("WORK_TRASH_AUTO_DELETE")
                .build()
            WorkManager.getInstance(applicationContext).enqueueUniqueWork(
                "WORK_TRASH_AUTO_DELETE",
                ExistingWorkPolicy.REPLACE,
                request
            )
            return Result.success()
        } catch (e: Exception) {
            // recover from exception, schedule the next run anyway
            val request = OneTimeWorkRequest.Builder(TrashAutoDeleteWorker::class.java)
                .setInitialDelay(DateUtil.calcNewDelay(4), TimeUnit.MILLISECONDS)
                .addTag("WORK_TRASH_AUTO_DELETE")
                .build()
            WorkManager.getInstance(applicationContext).enqueueUniqueWork(
                "WORK_TRASH_AUTO_DELETE",
                ExistingWorkPolicy.REPLACE,
                request
            )
            // Failure is reported only after the next run is already queued, so one bad run does
            // not stop future purges.
            return Result.failure()
        }

    }

    /**
     * Skips parsing when the JSON holds an empty array; otherwise deletes each attachment by its
     * absolute path in internal storage.
     */
    private fun deleteAttachedFiles(filesJson: String) {
        if (!filesJson.isEmptyJsonArray()) {
            val attachedFiles = JsonConverter.convertJsonToAttachedFilesArray(filesJson)
            attachedFiles.forEach {
                fileAttachmentManager.deleteFileFromInternalStorage(it.absolutePath)
            }
        }
    }
}
