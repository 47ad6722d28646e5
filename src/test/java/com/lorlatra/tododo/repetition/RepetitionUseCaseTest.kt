/*
 * Runs both repetition use cases on stored tasks and reads the tasks back. A finished task moves
 * to its next date after today, an open overdue task moves to the first date from today on, and
 * both end up not completed. Due dates are nine in the morning counted from today, so the expected
 * day offsets hold whatever the current date.
 */
package com.lorlatra.tododo.repetition

import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.reminder.AlarmService
import com.lorlatra.tododo.resetTaskDatabase
import com.lorlatra.tododo.ui.addedittask.model.RepeatDaysSelection
import com.lorlatra.tododo.util.DateUtil
import com.lorlatra.tododo.util.jsonconverter.JsonConverter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class RepetitionUseCaseTest {
    @Test
    fun finishedAndUnfinishedTasksGetTheirNextDailyWeeklyAndCustomWeeklyDate() = runBlocking {
        resetTaskDatabase()
        val app = RuntimeEnvironment.getApplication()
        val tasks = TaskRepository(app)
        val subtasks = SubtaskRepository(app)
        val alarms = AlarmService(app)
        val (now, today) = DateUtil.getDateOfTodayWithAndWithoutTime()
        val finished = FinishedTaskRepetitionUseCase(tasks, subtasks, alarms)
        val unfinished = UnfinishedTaskRepetitionUseCase(tasks, subtasks, alarms, now, today)
        // Custom weekly: every week on the weekday two days from today only.
        val d = LocalDate.now().plusDays(2).dayOfWeek.ordinal
        val days = JsonConverter.convertRepeatDaysSelectionToJson(
            RepeatDaysSelection(d == 0, d == 1, d == 2, d == 3, d == 4, d == 5, d == 6))
        val nine = today.plusHours(9)
        // Inserts a task due at nine, due days from today, runs the matching use case and expects
        // nine o'clock, expected days from today.
        fun check(mode: Int, due: Int, expected: Int, done: Boolean) {
            val id = runBlocking {
                tasks.insertTask(Task(name = "t", repetitionMode = mode, completed = done, customRepeatCategory = 1,
                    customRepeatDaysSelection = days, dueDateWithTime = nine.plusDays(due.toLong()))).toInt()
            }
            runBlocking {
                val task = tasks.getSingleTaskById(id)!!
                if (done) finished(task) else unfinished(task)
                val after = tasks.getSingleTaskById(id)!!
                assertEquals("mode $mode from day $due", nine.plusDays(expected.toLong()), after.dueDateWithTime)
                assertEquals(false, after.completed)
            }
        }
        // Finished today: the next date after today.
        check(1, 0, 1, true)
        check(2, 0, 7, true)
        check(8, 0, 2, true)
        // Open and overdue: moved to the first date from today on.
        check(1, -3, 0, false)
        // Weekly from ten days ago: -3 is still in the past, so one more step of seven days lands
        // on +4.
        check(2, -10, 4, false)
        check(8, -5, 2, false)
    }
}
