/*
 * Drives the reminder feature end to end under Robolectric. Tasks are stored through
 * TaskRepository, and alarms are set through AlarmService or the add/edit view model. Those alarms
 * are then fired or inspected through the shadow AlarmManager, and the notifications, activities,
 * broadcasts and WorkManager jobs they produce are checked. Most tests go through fire, which
 * schedules a task's alarm, delivers it and returns the notification it posts; that notification's
 * actions and intents are then sent to reach the snooze screen, the full-screen pop-up, Done
 * handling or auto-snooze. Behaviour is switched through the shared preferences file written by
 * pref, and setUp resets the host and allows exact alarms before every test.
 */
package com.lorlatra.tododo.reminder

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.freshHost
import com.lorlatra.tododo.ui.addedittask.AddEditTaskViewModel
import com.lorlatra.tododo.ui.reminder.ReminderFullScreenIntentActivity
import com.lorlatra.tododo.ui.reminder.ReminderSnoozeActivity
import com.lorlatra.tododo.util.toEpochMillis
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowNotificationManager
import java.time.LocalDate
import java.time.LocalDateTime
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    /**
     * Every helper here is a getter, so it is looked up again on each use and always reaches the
     * application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Tests switch reminder behaviour by writing keys into this file through pref.
     */
    private val prefs get() = app.getSharedPreferences("data.pr", 0)
    private val tasks get() = TaskRepository(app)
    private val am get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val nm get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val wm get() = WorkManager.getInstance(app)
    /**
     * Midnight at the start of the current day; due dates are built from it in whole hours, so
     * today.plusHours(9) is nine in the morning.
     */
    private val today get() = LocalDate.now().atStartOfDay()

    @Before
    fun setUp() {
        freshHost(app)
        // Makes canScheduleExactAlarms report true, so the code under test takes its exact-alarm
        // path.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    /**
     * Polls up to 300 times. Each round runs the main looper's pending tasks and returns the first
     * non-null result of what; otherwise it sleeps 10 ms so background work can progress. Boolean
     * checks use takeIf { it }, so false counts as not yet.
     */
    private fun <T> waitFor(what: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    /**
     * insertTask yields the new row id, narrowed to Int because notifications and request codes
     * are looked up by Int ids.
     */
    private fun insert(task: Task) = runBlocking { tasks.insertTask(task).toInt() }
    /**
     * Throws if the task can no longer be found.
     */
    private fun get(id: Int) = runBlocking { tasks.getSingleTaskById(id)!! }
    /**
     * Booleans and Ints keep their types, and any other value, such as a URI, is stored as its
     * string form. commit writes synchronously, so the value can be read before the next step.
     */
    private fun pref(key: String, value: Any) = prefs.edit().apply {
        if (value is Boolean) putBoolean(key, value) else if (value is Int) putInt(key, value) else putString(key, "$value")
    }.commit()

    /** The alarm of task [id] is set for now + [minutes], to the minute. */
    private fun alarmIn(id: Int, minutes: Long) = am.scheduledAlarms.any {
        // The expected time drops seconds and nanos, and the 60 s tolerance absorbs the minute
        // rolling over. For example, at 10:17:42, alarmIn(id, 30) expects 10:47:00 and accepts
        // triggers from 10:46:00 to 10:48:00.
        idOf(it) == id && abs(it.triggerAtMs - LocalDateTime.now().withSecond(0).withNano(0).plusMinutes(minutes).toEpochMillis()) <= 60_000
    }
    /**
     * Matches on request code only, whatever the trigger time.
     */
    private fun hasAlarm(id: Int) = am.scheduledAlarms.any { idOf(it) == id }
    /**
     * Reads the REQUEST_CODE extra of the intent wrapped in the alarm's PendingIntent; gives -1
     * when the extra is missing.
     */
    @Suppress("DEPRECATION")
    private fun idOf(alarm: ShadowAlarmManager.ScheduledAlarm) = shadowOf(alarm.operation).savedIntent.getIntExtra("REQUEST_CODE", -1)

    /** Sets the task's alarm, fires it as the system would and returns the notification it posts. */
    private fun fire(id: Int, name: String): Notification {
        // Removes any earlier notification with this id first, so waitFor cannot return the one
        // posted by a previous fire.
        app.getSystemService(NotificationManager::class.java).cancel(id)
        // The hour ahead only has to lie in the future, because the alarm is delivered at once
        // below.
        AlarmService(app).setExactAlarm(LocalDateTime.now().plusHours(1), id, name, 1)
        // Delivers the alarm's PendingIntent as if its time had come, whatever its trigger time
        // is.
        am.fireAlarm(am.scheduledAlarms.first { idOf(it) == id })
        return waitFor { nm.getNotification(id) }
    }
    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun savedReminderSetsExactAlarmAndFiredAlarmShowsNotification() {
        val vm = AddEditTaskViewModel(app, SavedStateHandle())
        vm.viewModelScope.launch { vm.addEditTaskEvent.collect {} } // the screen's event collector
        // Seconds and nanos are zeroed so the scheduled trigger can be compared exactly with
        // toEpochMillis.
        val at = LocalDateTime.now().plusHours(3).withSecond(0).withNano(0)
        vm.taskName = "Call Bob"; vm.reminderDate = at; vm.selectedListIndex = 0
        vm.onSaveClick()
        // singleOrNull keeps waiting until exactly one alarm exists, so a save that set two alarms
        // would time out.
        val alarm = waitFor { am.scheduledAlarms.singleOrNull() }
        assertEquals(at.toEpochMillis(), alarm.triggerAtMs)
        // RTC_WAKEUP, allow-while-idle and a zero window together mean an exact wall-clock alarm
        // that wakes the device.
        assertTrue(alarm.getType() == AlarmManager.RTC_WAKEUP && alarm.isAllowWhileIdle && alarm.windowLengthMs == 0L)
        // The alarm's request code is the saved task's id, as the next assertion confirms.
        val id = idOf(alarm)
        assertEquals("Call Bob", get(id).name)

        am.fireAlarm(alarm)
        val n = waitFor { nm.getNotification(id) }
        assertEquals("Call Bob", n.extras.getString(Notification.EXTRA_TEXT))
        // This order is relied on by the other tests: actions[0] is Snooze and actions[1] is Done.
        assertEquals(listOf("Snooze", "Done"), n.actions.map { it.title.toString() })
        assertEquals("tododo_notific_channel", n.channelId)
    }

    @Test
    fun customSoundAndRepeatingAlarmGetTheirOwnChannels() {
        val id = insert(Task(name = "Gym"))
        val sound = "content://media/internal/audio/media/7"
        // What the settings screen stores after a sound was picked.
        pref("reminderSoundUriString", sound); pref("newNotifChannelIdCount", 1)
        // With a picked sound and a count of 1, the channel id carries the count as a suffix, and
        // that channel holds the picked sound.
        assertEquals("tododo_notific_channel1", fire(id, "Gym").channelId)
        assertEquals(Uri.parse(sound), app.getSystemService(NotificationManager::class.java).getNotificationChannel("tododo_notific_channel1").sound)

        // With both the pop-up and the repeating alarm on and the screen locked, the notification
        // goes to a channel without sound.
        pref("popUpReminder", true); pref("reminderRepeatingAlarm", true)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val n = fire(id, "Gym")
        assertEquals("tododo_silent_notification_with_vibration_channel", n.channelId)
        assertNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel(n.channelId).sound)
    }

    @Test
    fun doneActionCompletesTaskOrMovesRepeatingTaskAndRemovesNotification() {
        val id = insert(Task(name = "Read"))
        // actions[1] is Done; for a task without repetition, it marks the task completed.
        fire(id, "Read").actions[1].actionIntent.send()
        waitFor { get(id).completed.takeIf { it } }
        assertNull(nm.getNotification(id))

        // Due at nine today; for this repeating task, Done moves the due date on instead of
        // completing it.
        val due = today.plusHours(9)
        val rep = insert(Task(name = "Water plants", repetitionMode = 1, dueDateWithTime = due))
        fire(rep, "Water plants").actions[1].actionIntent.send()
        // Repetition mode 1 moves the due date by one day and keeps the time.
        waitFor { get(rep).dueDateWithTime.takeIf { it == due.plusDays(1) } }
        assertFalse(get(rep).completed)
        assertNull(nm.getNotification(rep))
    }

    @Test
    fun snoozeScreenSetsAlarmFromPickersOrKeyboardAndCancelLeavesIt() {
        val id = insert(Task(name = "Walk"))
        fire(id, "Walk").actions[0].actionIntent.send()
        // The Snooze action starts ReminderSnoozeActivity, and open reuses its intent to build the
        // screen several times.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ReminderSnoozeActivity::class.java.name, intent.component!!.className)
        fun open() = Robolectric.buildActivity(ReminderSnoozeActivity::class.java, intent).setup().get()

        var s = open()
        // Opening the snooze screen already removes the notification.
        assertNull(nm.getNotification(id))
        assertEquals("Snooze “Walk” for:", s.findViewById<TextView>(R.id.tv_snooze_description).text.toString())
        s.findViewById<NumberPicker>(R.id.np_snooze_hour).value = 0
        s.findViewById<NumberPicker>(R.id.np_snooze_minute).value = 30
        // 0 h 30 min on the pickers gives an alarm 30 minutes from now, and the screen finishes.
        click(s, R.id.bu_set_snooze_time_dialog_snooze)
        assertTrue(alarmIn(id, 30) && s.isFinishing)

        s = open()
        // Switches to keyboard input; 2 h 15 min gives 135 minutes.
        click(s, R.id.iv_change_input_mode)
        s.findViewById<EditText>(R.id.et_snooze_hour).setText("2")
        s.findViewById<EditText>(R.id.et_snooze_min).setText("15")
        click(s, R.id.bu_set_snooze_time_dialog_snooze)
        assertTrue(alarmIn(id, 135))

        // A new screen opens in the keyboard mode chosen last time, with the hour padded to two
        // digits.
        s = open()
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.ly_snooze_keyboard_input).visibility)
        assertEquals("02", s.findViewById<EditText>(R.id.et_snooze_hour).text.toString())
        click(s, R.id.bu_set_snooze_time_dialog_cancel)
        // Cancel sets nothing: the 135-minute alarm is still the only alarm.
        assertTrue(s.isFinishing && alarmIn(id, 135) && am.scheduledAlarms.size == 1)
    }

    @Test
    @Config(shadows = [FullScreenIntentPermission::class])
    fun fullScreenPopUpNeedsPermissionShowsTaskAndActs() {
        pref("popUpReminder", true)
        // A locked phone, where the pop-up shows (Robolectric's unlocked keyguard rejects the null callback).
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val id = insert(Task(name = "Pills", autoSnoozeMinutes = 45))
        // The shadow ties canUseFullScreenIntent to USE_FULL_SCREEN_INTENT, so before the grant
        // below the notification has no full-screen intent.
        assertNull(fire(id, "Pills").fullScreenIntent)
        shadowOf(app).grantPermissions(Manifest.permission.USE_FULL_SCREEN_INTENT)
        // Each call fires the alarm again and opens the activity from the intent inside the
        // notification's full-screen PendingIntent.
        fun popUp(): ReminderFullScreenIntentActivity {
            val intent = shadowOf(fire(id, "Pills").fullScreenIntent).savedIntent
            return Robolectric.buildActivity(ReminderFullScreenIntentActivity::class.java, intent).setup().get()
        }

        var p = popUp()
        assertEquals("Pills", p.findViewById<TextView>(R.id.tv_reminder_full_screen_intent_task_name).text.toString())
        // Snooze hands over to the snooze screen and closes the pop-up.
        click(p, R.id.bu_reminder_full_screen_intent_snooze)
        assertEquals(ReminderSnoozeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(p.isFinishing)

        // Auto-snooze on dismissal depends on this flag, as
        // dismissedNotificationAutoSnoozesOnlyWhenPaid shows.
        pref("proPurchaseStatus", true)
        // The repeating alarm's chosen sound file was deleted: the screen still shows, silent.
        pref("reminderRepeatingAlarm", true)
        pref("reminderRepeatingAlarmSoundUriString", Uri.fromFile(app.getFileStreamPath("gone.mp3")).toString())
        p = popUp()
        // Dismiss removes the notification and uses the task's autoSnoozeMinutes of 45 to set an
        // alarm 45 minutes ahead. The activity finishes asynchronously, hence the waitFor.
        click(p, R.id.bu_reminder_full_screen_intent_dismiss)
        assertNull(nm.getNotification(id))
        waitFor { p.isFinishing.takeIf { it } }
        assertTrue(alarmIn(id, 45))

        p = popUp()
        // Done completes the task and then closes the pop-up.
        click(p, R.id.bu_reminder_full_screen_intent_done)
        waitFor { get(id).completed.takeIf { it } }
        waitFor { p.isFinishing.takeIf { it } }
        assertNull(nm.getNotification(id))

        // A fresh pop-up built from the last intent stays open until a close broadcast arrives.
        p = Robolectric.buildActivity(ReminderFullScreenIntentActivity::class.java, p.intent).setup().get()
        // A close request carrying another request code must leave this pop-up open; only its own
        // id closes it.
        app.sendBroadcast(Intent("ACTION_CLOSE_REMINDER_POP_UP").setPackage(app.packageName).putExtra("REQUEST_CODE", id + 1))
        // Idling the main looper delivers the broadcast before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(p.isFinishing)
        app.sendBroadcast(Intent("ACTION_CLOSE_REMINDER_POP_UP").setPackage(app.packageName).putExtra("REQUEST_CODE", id))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(p.isFinishing)
    }

    @Test
    fun dismissedNotificationAutoSnoozesOnlyWhenPaid() {
        // Both tasks auto-snooze after 1 h 30 min, which alarmIn checks as 90 minutes.
        val unpaid = insert(Task(name = "Stretch", autoSnoozeHour = 1, autoSnoozeMinutes = 30))
        val paid = insert(Task(name = "Yoga", autoSnoozeHour = 1, autoSnoozeMinutes = 30))
        // deleteIntent is what the system sends when the user swipes the notification away.
        fire(unpaid, "Stretch").deleteIntent.send()
        shadowOf(Looper.getMainLooper()).idle() // delivered while unpaid
        pref("proPurchaseStatus", true)
        fire(paid, "Yoga").deleteIntent.send()
        waitFor { alarmIn(paid, 90).takeIf { it } }
        // The unpaid task got no alarm, because its dismissal was handled before the pro flag was
        // set.
        assertFalse(hasAlarm(unpaid))
    }

    @Test
    fun bootAndTimeZoneChangeRearmFutureRemindersAndMoveOverdueRepeatingTasks() {
        pref("newRepetitionPerTaskMigrated", true) // written by the app's first start
        val future = insert(Task(name = "Dentist", reminderDate = LocalDateTime.now().plusDays(2)))
        val past = insert(Task(name = "Old", reminderDate = LocalDateTime.now().minusDays(2)))
        // Three days overdue at eight in the morning; daily repetition moves it to eight today.
        val overdue = today.minusDays(3).plusHours(8)
        val rep = insert(Task(name = "Daily", repetitionMode = 1, dueDateWithTime = overdue, reminderDate = overdue))

        // Boot re-arms future reminders only; the reminder two days in the past gets no alarm.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitFor { (hasAlarm(future) && hasAlarm(rep)).takeIf { it } }
        assertFalse(hasAlarm(past))
        assertEquals(today.plusHours(8), get(rep).dueDateWithTime)
        // The moved task's reminder is shifted past now as well, which is why it has an alarm
        // again.
        assertTrue(get(rep).reminderDate!!.isAfter(LocalDateTime.now()))
        // Boot also enqueues the unique repetition-check work.
        waitFor { wm.getWorkInfosForUniqueWork("WORK_CHECK_REP").get().singleOrNull()?.takeIf { it.state == WorkInfo.State.ENQUEUED } }

        // Clears both alarms so that the time-zone broadcast has to set them again.
        listOf(future, rep).forEach { AlarmService(app).cancelAlarm(it, "NO_ACTION") }
        app.sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED))
        waitFor { (hasAlarm(future) && hasAlarm(rep)).takeIf { it } }
        assertFalse(hasAlarm(past))
    }

    @Test
    fun repetitionWorkerMovesRepeatingTasksEnqueuesNextNightAndStopsWithoutThem() {
        // Runs the worker once as a plain one-time request and waits until it reaches a finished
        // state.
        fun runWorker() {
            val request = OneTimeWorkRequest.from(CheckRepetitionWorker::class.java)
            wm.enqueue(request)
            waitFor { wm.getWorkInfoById(request.id).get()?.takeIf { it.state.isFinished } }
        }
        val done = insert(Task(name = "Done daily", repetitionMode = 1, completed = true, dueDateWithTime = today.minusDays(1).plusHours(10)))
        // Weekly, due eight days ago at seven. Steps of one week give -1 and then +6 days, the
        // first date from today on.
        val open = insert(Task(name = "Open weekly", repetitionMode = 2, dueDateWithTime = today.minusDays(8).plusHours(7)))
        runWorker()
        // The completed daily task that was due yesterday moves to today and is opened again.
        assertEquals(today.plusHours(10), get(done).dueDateWithTime)
        assertFalse(get(done).completed)
        assertEquals(today.plusDays(6).plusHours(7), get(open).dueDateWithTime)
        val next = wm.getWorkInfosForUniqueWork("WORK_CHECK_REP").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, next.state)
        // After moving tasks, the worker enqueues its own next run as unique work, delayed by at
        // most one day.
        assertTrue(next.initialDelayMillis in 1..24 * 3_600_000L)

        // Removes that next run so the check below only sees what the second run enqueues.
        wm.cancelUniqueWork("WORK_CHECK_REP").result.get()
        // With repetition turned off for both tasks, the worker enqueues no next run.
        runBlocking { listOf(done, open).forEach { tasks.updateTask(get(it).copy(repetitionMode = 0)) } }
        runWorker()
        assertTrue(wm.getWorkInfosForUniqueWork("WORK_CHECK_REP").get().none { it.state == WorkInfo.State.ENQUEUED })
    }
}

/** The system's answer to canUseFullScreenIntent (SDK 34+): whether the app holds the permission. */
@Implements(NotificationManager::class)
class FullScreenIntentPermission : ShadowNotificationManager() {
    /**
     * Robolectric calls this in place of canUseFullScreenIntent on SDK 34 and above, so granting
     * or withholding the permission in a test decides the answer.
     */
    @Implementation(minSdk = 34)
    protected fun canUseFullScreenIntent() = RuntimeEnvironment.getApplication()
        .checkSelfPermission(Manifest.permission.USE_FULL_SCREEN_INTENT) == PackageManager.PERMISSION_GRANTED
}
