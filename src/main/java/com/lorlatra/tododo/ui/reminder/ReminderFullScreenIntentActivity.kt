package com.lorlatra.tododo.ui.reminder

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope

import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.SubtaskRepository
import com.lorlatra.tododo.data.TaskRepository
import com.lorlatra.tododo.databinding.ActivityReminderFullScreenIntentBinding
import com.lorlatra.tododo.reminder.AlarmService
import com.lorlatra.tododo.repetition.FinishedTaskRepetitionUseCase
import com.lorlatra.tododo.widget.updateAppWidget

import java.time.LocalDateTime

import kotlinx.coroutines.launch

class ReminderFullScreenIntentActivity : AppCompatActivity() {
    /**
     * The lateinit fields are all assigned in onCreate, before any button listener can run.
     */
    private lateinit var binding: ActivityReminderFullScreenIntentBinding
    private lateinit var sharedPref: SharedPreferences
    private lateinit var notificationManager: NotificationManager
    private lateinit var taskRepository: TaskRepository
    private lateinit var subtaskRepository: SubtaskRepository
    private lateinit var alarmService: AlarmService
    /**
     * Null whenever no alarm sound is playing. Only playNotificationAlarm sets it, and failure or
     * stopNotificationAlarm clears it.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Holds the REQUEST_CODE extra, used both as the task id for lookups and as the notification
     * id. It stays -1 when the extra is absent.
     */
    var idOfTask: Int = -1

    @SuppressLint("ObsoleteSdkInt", "UnspecifiedRegisterReceiverFlag")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the orientation and lock-screen/screen-on settings are in
        // place as the window is first set up.
        showWhenLockedAndTurnScreenOn()
        super.onCreate(savedInstanceState)
        sharedPref = getSharedPreferences("data.pr", Context.MODE_PRIVATE)
        // The theme style must be applied before the layout is inflated so the views pick up its
        // attributes.
        setColorTheme()
        binding = ActivityReminderFullScreenIntentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        taskRepository = TaskRepository(this)
        subtaskRepository = SubtaskRepository(this)
        alarmService = AlarmService(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_CLOSE_REMINDER_POP_UP")
        // Not exported, so only broadcasts from within this app reach the close receiver.
        ContextCompat.registerReceiver(
            this,
            reminderPopUpReceiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        val taskName = intent.getStringExtra("TASK_NAME") ?: "No Name"
        idOfTask = intent.getIntExtra("REQUEST_CODE", -1)
        val todoListId = intent.getIntExtra("TODO_LIST_ID", -1)
        // Both flags are read once here, so later preference changes do not affect an open
        // reminder.
        val proStatus = sharedPref.getBoolean("proPurchaseStatus", false)
        val repeatingAlarm = sharedPref.getBoolean("reminderRepeatingAlarm", false)
        binding.tvReminderFullScreenIntentTaskName.text = taskName
        // Dismiss cancels the notification at once. Pro users then go through the auto-snooze
        // lookup, which finishes the activity itself.
        binding.buReminderFullScreenIntentDismiss.setOnClickListener {
            notificationManager.cancel(idOfTask)
            if (proStatus) {
                setAutoSnoozeIfEnabledAndFinish(idOfTask)
            } else {
                finish()
            }
        }
        binding.buReminderFullScreenIntentDone.setOnClickListener { setTaskToDone(idOfTask) }
        binding.buReminderFullScreenIntentSnooze.setOnClickListener {
            launchSnoozeDialog(
                taskName,
                idOfTask,
                todoListId
            )
        }
        // The alarm sound plays only when both pro status and repeating alarm are true.
        if (proStatus && repeatingAlarm) playNotificationAlarm(this)
    }

    private fun playNotificationAlarm(context: Context) {
        // An empty stored string means no sound was chosen, so the system default alarm sound is
        // used.
        val uriString = sharedPref.getString("reminderRepeatingAlarmSoundUriString", "") ?: ""
        val soundUri =
            if (uriString.isEmpty()) Settings.System.DEFAULT_ALARM_ALERT_URI else uriString.toUri()

        mediaPlayer = MediaPlayer()
        // A saved sound that was deleted or can no longer be read leaves the screen silent.
        try {
            mediaPlayer?.apply {
                setDataSource(context, soundUri)
                setAudioAttributes(
                    AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build()
                )
                isLooping = false
                // Restart playback on completion so the alarm keeps sounding
                setOnCompletionListener {
                    start()
                }
                // prepare runs synchronously before start, so the data source must already be
                // readable here.
                prepare()
                start()
            }
        } catch (e: Exception) {
            // The player is released and nulled so the later stop call in onDestroy finds nothing
            // to stop.
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    /**
     * Does nothing when no player exists; otherwise it stops and releases it so it cannot be
     * reused.
     */
    private fun stopNotificationAlarm() {
        mediaPlayer?.apply {
            stop()
            release()
        }
        mediaPlayer = null
    }

    /**
     * Finishing here leaves only the snooze screen. The resulting onDestroy also silences the
     * alarm.
     */
    private fun launchSnoozeDialog(taskName: String, requestCode: Int, todoListId: Int) {
        val intent = Intent(this, ReminderSnoozeActivity::class.java)
        intent.putExtra("REQUEST_CODE", requestCode)
        intent.putExtra("TASK_NAME", taskName)
        intent.putExtra("TODO_LIST_ID", todoListId)
        startActivity(intent)
        finish()
    }

    @SuppressLint("RestrictedApi")
    private fun setTaskToDone(taskId: Int) {
        // Runs in lifecycleScope, so the database work is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launch {
            val taskToBeDone = taskRepository.getSingleTaskById(taskId)
            val immediateRepetition = sharedPref.getBoolean("immediateRepetition", true)

            taskToBeDone?.also {
                // Only a non-zero repetitionMode with immediateRepetition on (default true) goes
                // through FinishedTaskRepetitionUseCase. Every other case just stores a completed
                // copy.
                if (immediateRepetition && it.repetitionMode != 0) {
                    val finishedTaskRepetitionUseCase = FinishedTaskRepetitionUseCase(
                        taskRepository,
                        subtaskRepository,
                        alarmService,
                    )
                    finishedTaskRepetitionUseCase(it)
                } else {
                    val taskToBeDoneCopy = it.copy(completed = true)
                    taskRepository.updateTask(taskToBeDoneCopy)
                }
                // The widget is refreshed only when the task was found.
                this@ReminderFullScreenIntentActivity.updateAppWidget()
            }
            // The notification is cancelled and the screen closed even if no task matched the id.
            notificationManager.cancel(taskId)
            finish()
        }
    }

    private fun setAutoSnoozeIfEnabledAndFinish(taskId: Int) {
        lifecycleScope.launch {
            val task = taskRepository.getSingleTaskById(taskId)

            task?.apply {
                // Zero hours and zero minutes means auto-snooze is off. Example: at 14:07:42 with
                // 1 h 30 min, seconds and nanos are dropped to give 14:07:00, and the alarm is set
                // for 15:37:00.
                if (autoSnoozeHour != 0 || autoSnoozeMinutes != 0) {
                    val localDateTime =
                        LocalDateTime.now().withNano(0).withSecond(0)
                            .plusHours(autoSnoozeHour.toLong()).plusMinutes(autoSnoozeMinutes.toLong())
                    alarmService.setExactAlarm(localDateTime, taskId, name, listId)
                }
            }
            // Finishes whether or not the task was found or an alarm was set.
            finish()
        }
    }

    private fun setColorTheme() {
        // Values 0 to 17 each select one dialog style. Any other stored value applies no extra
        // style.
        when (sharedPref.getInt("colorTheme", 0)) {
            0 -> theme.applyStyle(R.style.SetSoozeTimeDialog, true)
            1 -> theme.applyStyle(R.style.CustomDialogActivity1, true)
            2 -> theme.applyStyle(R.style.CustomDialogActivity2, true)
            3 -> theme.applyStyle(R.style.CustomDialogActivity3, true)
            4 -> theme.applyStyle(R.style.CustomDialogActivity4, true)
            5 -> theme.applyStyle(R.style.CustomDialogActivity5, true)
            6 -> theme.applyStyle(R.style.CustomDialogActivity6, true)
            7 -> theme.applyStyle(R.style.CustomDialogActivity7, true)
            8 -> theme.applyStyle(R.style.CustomDialogActivity8, true)
            9 -> theme.applyStyle(R.style.CustomDialogActivity9, true)
            10 -> theme.applyStyle(R.style.CustomDialogActivity10, true)
            11 -> theme.applyStyle(R.style.CustomDialogActivity11, true)
            12 -> theme.applyStyle(R.style.CustomDialogActivity12, true)
            13 -> theme.applyStyle(R.style.CustomDialogActivity13, true)
            14 -> theme.applyStyle(R.style.CustomDialogActivity14, true)
            15 -> theme.applyStyle(R.style.CustomDialogActivity15, true)
            16 -> theme.applyStyle(R.style.CustomDialogActivity16, true)
            17 -> theme.applyStyle(R.style.CustomDialogActivity17, true)
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun showWhenLockedAndTurnScreenOn() {
        // Portrait is requested on every SDK level except 8.0 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // API 27+ uses the activity methods. Older versions use the equivalent window flags. A
        // null callback means the dismissal result is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            )
        }
    }

    /**
     * Closes only when the broadcast's REQUEST_CODE matches this screen's task, so other
     * reminders' broadcasts leave it open. A missing code (-1) never matches.
     */
    private val reminderPopUpReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("UnsafeProtectedBroadcastReceiver")
        override fun onReceive(context: Context?, intent: Intent?) {
            val requestCode = intent?.getIntExtra("REQUEST_CODE", -1) ?: -1
            if (requestCode != -1 && requestCode == idOfTask) {
                closeReminderPopUp()
            }
        }
    }

    /**
     * Finishing triggers onDestroy, which stops the alarm sound.
     */
    private fun closeReminderPopUp() {
        super.finish()
    }

    /**
     * Every exit path (dismiss, done, snooze, broadcast) ends here, so the alarm is always stopped
     * when the screen goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopNotificationAlarm()
    }
}
