/*
 * Schedules a one-time CheckRepetitionWorker run under the unique name and tag WORK_CHECK_REP,
 * delayed by the millisecond value from DateUtil.calcNewDelay(1).
 */
@file:JvmName("RepeatUtilKt")

package com.lorlatra.tododo.repetition

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.lorlatra.tododo.reminder.CheckRepetitionWorker
import com.lorlatra.tododo.util.DateUtil
import java.util.concurrent.TimeUnit

/**
 * Enqueues the repetition check work unless it is already enqueued.
 */
fun WorkManager.setRepetitionWorkIfNotExisting() {
    val delayInMillis = DateUtil.calcNewDelay(1)
    val checkRepetitionWorkRequest = OneTimeWorkRequest
        .Builder(CheckRepetitionWorker::class.java)
        .setInitialDelay(delayInMillis, TimeUnit.MILLISECONDS)
        .addTag("WORK_CHECK_REP")
        .build()
    // With KEEP, pending work of that name stays as it is, so a repeated call does not replace it
    // or reset its delay.
    this.enqueueUniqueWork(
        "WORK_CHECK_REP",
        ExistingWorkPolicy.KEEP,
        checkRepetitionWorkRequest
    )
}
