/*
 * Handles reminder broadcasts: the scheduled alarm, a snooze re-fire, the notification's Done
 * action and its swipe-away. On each broadcast, onReceive builds the repositories, the
 * notification manager and the preferences, then dispatches on the intent action. Most branches
 * launch a coroutine on Dispatchers.Default that looks up the task by its REQUEST_CODE extra and
 * acts only if the task still exists. startNotificationFlow builds PendingIntents keyed by that
 * same id, picks sound or silence from preferences and device state, and passes them to
 * createNotification, which makes sure a matching channel exists and posts under the task id.
 */
package com.lorlatra.tododo.reminder

import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.repetition.FinishedTaskRepetitionUseCase
import com.lorlatra.tododo.ui.MainActivity
import com.lorlatra.tododo.ui.reminder.ReminderFullScreenIntentActivity
import com.lorlatra.tododo.ui.reminder.ReminderSnoozeActivity
import com.lorlatra.tododo.widget.updateAppWidget

import java.time.LocalDateTime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The lateinit fields are assigned at the top of every onReceive call, and the private helpers
 * read them, so those helpers must only run after onReceive has set them.
 */
class AlarmReceiver : BroadcastReceiver() {
    private lateinit var taskRepository: TaskRepository
    private lateinit var subtaskRepository: SubtaskRepository
    private lateinit var notificationManager: NotificationManager
    private lateinit var sharedPref: SharedPreferences

    /**
     * Each branch's coroutine keeps running after onReceive returns, and nothing here waits for it
     * to finish.
     */
    override fun onReceive(context: Context, intent: Intent) {
        taskRepository = TaskRepository(context.applicationContext)
        subtaskRepository = SubtaskRepository(context.applicationContext)
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // All reminder settings come from this one private preference file, each read with its own
        // default when the key is absent.
        sharedPref = context.getSharedPreferences("data.pr", Context.MODE_PRIVATE)
        when (intent.action) {
            "ACTION_RECEIVE_SNOOZE" -> {
                val name = intent.getStringExtra("TASK_NAME") ?: "No Name"
                // A missing extra gives -1, and that -1 is still passed to the lookup, where it
                // only matters if a task has that id.
                val iD = intent.getIntExtra("REQUEST_CODE",-1)
                val listId = intent.getIntExtra("TODO_LIST_ID",-1)
                // Unlike the plain alarm branch below, a snooze re-fire never notifies for a
                // completed task, whatever CancelReminderTaskChecked holds.
                CoroutineScope(Dispatchers.Default).launch {
                    val task = taskRepository.getSingleTaskById(iD)
                    if (task != null) { //if task not null it means it has not been deleted
                        if (!task.completed) {
                            startNotificationFlow(context, name, iD, listId)
                        }
                    }
                }
            }
            "ACTION_NOTIF_TASK_DONE" -> {
                val iD = intent.getIntExtra("REQUEST_CODE",-1)
                CoroutineScope(Dispatchers.Default).launch {
                    val task = taskRepository.getSingleTaskById(iD)
                    // The default is true, so a repeating task (repetitionMode not 0) goes to the
                    // repetition use case instead of simply being marked completed, unless the
                    // user turned this off.
                    val immediateRepetition = sharedPref.getBoolean("immediateRepetition",true)
                    if (task != null) {
                        if (immediateRepetition && task.repetitionMode != 0) {
                            val ftruc = FinishedTaskRepetitionUseCase(taskRepository, subtaskRepository, AlarmService(context))
                            ftruc.invoke(task)
                        } else {
                            // copy keeps every other field, so only the completed flag changes in
                            // the stored task.
                            val updatedTask = task.copy(completed = true)
                            taskRepository.updateTask(updatedTask)
                        }
                        // The widget is refreshed only when the task was found, after either
                        // update path has run.
                        context.updateAppWidget()
                    }
                }
                // These two calls run right away on the receiver thread, before the coroutine's
                // database update may finish, and they run even if the task no longer exists.
                notificationManager.cancel(iD)
                closeReminderPopUp(context, iD)
            }
            "ACTION_NOTIFICATION_DISMISSED" -> {
                val iD = intent.getIntExtra("REQUEST_CODE",-1)
                closeReminderPopUp(context, iD) // make sure that pop up is always closed when notification is swiped away
                // Auto-snooze after a swipe-away only happens when proPurchaseStatus is true, and
                // it defaults to false.
                val proPurchaseStatus = sharedPref.getBoolean("proPurchaseStatus",false)
                if (proPurchaseStatus) {
                    CoroutineScope(Dispatchers.Default).launch {
                        val task = taskRepository.getSingleTaskById(iD)
                        if (task != null) {
                            // An auto-snooze of 0 hours and 0 minutes means none is set, so the
                            // dismissal ends there.
                            if (task.autoSnoozeHour != 0 || task.autoSnoozeMinutes != 0) {
                                if (!task.completed) { // Do not snooze a finished task
                                    // Seconds and nanos are cleared before adding the offset, e.g.
                                    // a swipe at 14:37:42.5 with 1 h 15 min set gives 15:52:00.
                                    val newAlarmTime = LocalDateTime.now().withNano(0).withSecond(0)
                                        .plusHours(task.autoSnoozeHour.toLong())
                                        .plusMinutes(task.autoSnoozeMinutes.toLong())
                                    val alarmService = AlarmService(context)
                                    // The dismiss intent carries only REQUEST_CODE, so the name
                                    // and list id come from the stored task rather than from
                                    // extras.
                                    alarmService.setExactAlarm(newAlarmTime, iD, task.name, task.listId)
                                }
                            }
                        }
                    }
                }
            }
            else -> { // normal case after alarm, starts notification flow
                val name = intent.getStringExtra("TASK_NAME") ?: "No Name"
                val iD = intent.getIntExtra("REQUEST_CODE",-1)
                val listId = intent.getIntExtra("TODO_LIST_ID",-1)
                // The default is true. The reminder shows when the task is open or when this
                // setting is off, e.g. a completed task with the setting false still notifies.
                val doNotShowReminderForFinishedTasks = sharedPref.getBoolean("CancelReminderTaskChecked",true)
                CoroutineScope(Dispatchers.Default).launch {
                    val task = taskRepository.getSingleTaskById(iD)
                    if (task != null) { //if task not null it means it has not been deleted
                        if (!task.completed || !doNotShowReminderForFinishedTasks) {
                            startNotificationFlow(context, name, iD, listId)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds every action for the notification, all keyed by the task id, resolves the sound, and
     * posts it through createNotification.
     */
    private fun startNotificationFlow(context: Context, taskName: String, iD: Int, toDoListId: Int) {
        val onNotificationClickIntent = Intent(context, MainActivity::class.java).apply {
            action = "ACTION_NOTIFICATION_OPEN_TASK"
            putExtra("TODO_LIST_ID", toDoListId)
            putExtra("REQUEST_CODE", iD)
        }
        // PendingIntents are matched by their intent and request code, not by extras. Each of the
        // five here targets a different component or action, so sharing iD does not merge them,
        // and FLAG_UPDATE_CURRENT refreshes the extras for a repeat alarm of the same task.
        // FLAG_IMMUTABLE is required on Android 12 and above.
        val onNotificationClickPendingIntent: PendingIntent = PendingIntent.getActivity(
            context,
            iD,
            onNotificationClickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // NEW_TASK is set because the activity is started from a notification action, outside any
        // existing activity task.
        val onSnoozeClickIntent = Intent(context, ReminderSnoozeActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("REQUEST_CODE", iD)
            putExtra("TASK_NAME", taskName)
            putExtra("TODO_LIST_ID", toDoListId)
        }
        val onSnoozeClickPendingIntent: PendingIntent = PendingIntent.getActivity(context, iD,
            onSnoozeClickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Done routes back into this receiver, where the ACTION_NOTIF_TASK_DONE branch completes
        // or repeats the task and removes the notification.
        val onDoneClickIntent = Intent(context, AlarmReceiver::class.java).apply {
            action = "ACTION_NOTIF_TASK_DONE"
            putExtra("REQUEST_CODE", iD)
        }
        val onDoneClickPendingIntent: PendingIntent = PendingIntent.getBroadcast(context, iD,
            onDoneClickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // An empty string means no custom sound was chosen, which selects the system default
        // below.
        val soundUriString = sharedPref.getString("reminderSoundUriString","") ?: ""

        val fullScreenIntent = Intent(context, ReminderFullScreenIntentActivity::class.java).apply {
            putExtra("REQUEST_CODE", iD)
            putExtra("TASK_NAME", taskName)
            putExtra("TODO_LIST_ID", toDoListId)
            addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        }
        val fullScreenIntentPendingIntent = PendingIntent.getActivity(context, iD, fullScreenIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Set as the delete intent, so swiping the notification away fires the
        // ACTION_NOTIFICATION_DISMISSED branch with this id.
        val onNotificationDismissedIntent = Intent(context, AlarmReceiver::class.java).apply {
            action = "ACTION_NOTIFICATION_DISMISSED"
            putExtra("REQUEST_CODE",iD)
        }
        val onNotificationDismissedPendingIntent: PendingIntent = PendingIntent.getBroadcast(context, iD,
            onNotificationDismissedIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val showAsPopUp = sharedPref.getBoolean("popUpReminder", false)
        val silentNotification = sharedPref.getBoolean("reminderRepeatingAlarm", false)
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val isScreenOn = powerManager.isInteractive
        val isDeviceLocked = keyguardManager.isKeyguardLocked
        // Silent mode needs all three: pop-up on, the repeating-alarm setting on, and the screen
        // off or the device locked. For example, with both settings on but the screen on and
        // unlocked, this is false and the normal sound plays.
        val silentNotification2 = showAsPopUp && silentNotification && (!isScreenOn || isDeviceLocked)

        try {
            // Silence wins over a custom sound, a non-empty stored URI wins over the default, and
            // otherwise the system default notification URI is used.
            val soundUri = when {
                silentNotification2 -> null
                soundUriString.isNotEmpty() -> Uri.parse(soundUriString)
                else -> Settings.System.DEFAULT_NOTIFICATION_URI
            }
            createNotification(context, showAsPopUp, silentNotification2, soundUri, taskName, onNotificationClickPendingIntent, onSnoozeClickPendingIntent,
                onDoneClickPendingIntent, fullScreenIntentPendingIntent, onNotificationDismissedPendingIntent, iD)
        } catch (e: SecurityException) {
            // If the URI is broken, provide null to use the basic, default sound
            createNotification(context, showAsPopUp, silentNotification2, null, taskName, onNotificationClickPendingIntent, onSnoozeClickPendingIntent,
                onDoneClickPendingIntent, fullScreenIntentPendingIntent, onNotificationDismissedPendingIntent, iD)
        }
    }

    private fun createNotificationChannelAndReturnId(soundUri: Uri): String {
        val channelId0 = "tododo_notific_channel"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId: String
            val channelName = "ToDodo"
            val notifChannelIdCountOld = sharedPref.getInt("oldNotifChannelIdCount",0)
            val notifChannelIdCountNew = sharedPref.getInt("newNotifChannelIdCount",0)
            channelId = sharedPref.getString("reminderNotifChannelId",channelId0)!!

            if (notifChannelIdCountOld != notifChannelIdCountNew) {
                notificationManager.deleteNotificationChannel(channelId) // Delete the old channel
                val newNotificationChannelId = "$channelId0$notifChannelIdCountNew" // Create a new channel with a new ID
                val sharedPrefEditor = sharedPref.edit()
                sharedPrefEditor.putInt("oldNotifChannelIdCount", notifChannelIdCountOld+1)
                sharedPrefEditor.putString("reminderNotifChannelId",newNotificationChannelId)
                // commit writes synchronously, so the new id and counter are stored before the
                // channel is created and returned.
                sharedPrefEditor.commit()

                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
                val channel = NotificationChannel(
                    newNotificationChannelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    setSound(soundUri, audioAttributes)
                }

                notificationManager.createNotificationChannel(channel)
                return newNotificationChannelId
            } else {
                // Calling create with an id that already exists only updates fields like the name,
                // so the sound set when the channel was first made stays in place.
                val channel = NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                )

                notificationManager.createNotificationChannel(channel)
                return channelId
            }
        }
        // Below API 26 there are no channels, and the builder just receives this id.
        return channelId0
    }

    /**
     * No sound is set on this channel, so the system default notification sound applies. It uses
     * the same base id the rotating method starts from.
     */
    private fun createNotificationChannelNoCustomSound() {
        val channelName = "ToDodo"
        val channelId = "tododo_notific_channel"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun createSilentNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "tododo_silent_notification_with_vibration_channel"
            val oldChannelId = "tododo_silent_notification_channel"
            // getNotificationChannel returns null when the old channel was never created, so the
            // one-time deletion only happens for installs that have it.
            val hasSilentNotificationWithVibrationChannelBeenCreatedOnce = notificationManager.getNotificationChannel(oldChannelId)
            val hasSilentNotificationWithVibrationBeenMigratedWithChannel = sharedPref.getBoolean("silentNotificationWithVibrationMigrated",false)
            if (hasSilentNotificationWithVibrationChannelBeenCreatedOnce != null && !hasSilentNotificationWithVibrationBeenMigratedWithChannel) {
                // The flag is stored with apply, so this deletion runs at most once, as long as
                // the write persists.
                notificationManager.deleteNotificationChannel(oldChannelId) // to get new vibration pattern
                val sharedPrefEditor = sharedPref.edit()
                sharedPrefEditor.putBoolean("silentNotificationWithVibrationMigrated",true)
                sharedPrefEditor.apply()
            }
            val channelName = "ToDodo Repeating Alarm"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, channelName, importance).apply {
                enableVibration(true)
                val vibrationPattern = longArrayOf(
                    0,    // no delay before starting
                    300,  // vibrate for 0.3s
                    200,  // pause for 0.2s
                    300   // vibrate for 0.3s
                )
                setVibrationPattern(vibrationPattern)
                // Passing null for both the sound and its attributes makes the channel silent,
                // leaving only the vibration pattern above.
                setSound(null, null) // No sound
            }
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * The builder's sound, vibration and priority calls only take effect below API 26. From API 26
     * on, the chosen channel's settings decide, which is why the deprecation warning is
     * suppressed.
     */
    @Suppress("DEPRECATION")
    private fun createNotification(context: Context, showAsPopUp: Boolean, silentNotification: Boolean, soundUri: Uri?, taskName: String, onNotificationClickPendingIntent: PendingIntent,
                                   onSnoozeClickPendingIntent: PendingIntent, onDoneClickPendingIntent: PendingIntent, fullScreenIntentPendingIntent: PendingIntent,
                                   onDeleteByUserIntent: PendingIntent, iD: Int) {
        val channelId: String
        if (silentNotification) {
            createSilentNotificationChannel()
            channelId = "tododo_silent_notification_with_vibration_channel"
        } else {
            if (soundUri != null) {
                channelId = createNotificationChannelAndReturnId(soundUri)
            } else {
                createNotificationChannelNoCustomSound()
                channelId = "tododo_notific_channel"
            }
        }

        // Auto-cancel is off, so tapping the body leaves the notification in place. It is removed
        // by Done (cancel in onReceive) or by a swipe, which fires the delete intent.
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_cb_checked)
            .setContentTitle(context.getString(R.string.notif_title_todo_string))
            .setContentText(taskName)
            .setContentIntent(onNotificationClickPendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .addAction(R.drawable.ic_snooze, context.getString(R.string.reminder_snooze_string), onSnoozeClickPendingIntent)
            .addAction(R.drawable.ic_cb_checked, context.getString(R.string.reminder_done_string), onDoneClickPendingIntent)
            .setDeleteIntent(onDeleteByUserIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(false)

        if (silentNotification) {
            notificationBuilder.setSound(null)
            notificationBuilder.setVibrate(longArrayOf(0, 300, 200, 300))
        } else {
            if (soundUri != null) {
                notificationBuilder.setSound(soundUri)
            } else {
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND)
            }
        }

        if (showAsPopUp) {
            // From API 34 the full-screen permission can be withheld. Without it the notification
            // still posts, just with no full-screen pop-up.
            if (Build.VERSION.SDK_INT >= 34) {
                if (notificationManager.canUseFullScreenIntent()) {
                    notificationBuilder.setFullScreenIntent(
                        fullScreenIntentPendingIntent, true
                    )
                }
            } else {
                notificationBuilder.setFullScreenIntent(
                    fullScreenIntentPendingIntent, true
                )
            }
        }

        // Posting again with the same id replaces an earlier reminder for that task, and the Done
        // branch's cancel(iD) targets this same id.
        notificationManager.notify(iD, notificationBuilder.build()) // Use iD(RequestCode) as notification id
    }

    /**
     * Sends a broadcast limited to this app's package, so whatever listens for
     * ACTION_CLOSE_REMINDER_POP_UP here receives the task id and can close its pop-up.
     */
    private fun closeReminderPopUp(context: Context, taskId: Int) {
        val intent = Intent()
        intent.setPackage(context.packageName)
        intent.putExtra("REQUEST_CODE",taskId)
        intent.action = "ACTION_CLOSE_REMINDER_POP_UP"
        context.sendBroadcast(intent)
    }
}
