/*
 * Lets the user postpone a reminder. On opening it removes the reminder's notification, asks for a
 * delay in hours and minutes, and on Snooze schedules a new exact alarm that far from now. The
 * "data.pr" preferences choose the colour theme, night mode, input mode and the preset delay, and
 * each snooze writes its delay back as the next preset. The delay can be entered through two
 * number pickers or two text fields; switching copies the current value across, so
 * getHourAndMinutes only reads the visible set. Every creation also broadcasts a close request for
 * the reminder pop-up with the same request code.
 */
package com.lorlatra.tododo.ui.reminder

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.lorlatra.tododo.R
import com.lorlatra.tododo.databinding.ActivityReminderDialogBinding
import com.lorlatra.tododo.reminder.AlarmService
import java.time.LocalDateTime

class ReminderSnoozeActivity : AppCompatActivity() {
    private var inputMode: Int = 0 // 0 = number picker, 1 = keyboard input

    private lateinit var binding: ActivityReminderDialogBinding
    private lateinit var notificationManager: NotificationManager
    private lateinit var sharedPref: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        super.onCreate(savedInstanceState)
        sharedPref = getSharedPreferences("data.pr", Context.MODE_PRIVATE)

        // The theme style is applied after super.onCreate but before the layout is inflated, so
        // the inflated views pick up its attributes.
        setColorTheme()
        setDarkMode()

        binding = ActivityReminderDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // to prevent the user from closing the activity without choosing an option
        setFinishOnTouchOutside(false)

        // A missing request code or list id falls back to -1, and that value is then used
        // unchanged for the notification cancel, the alarm and the broadcast.
        val taskName: String = intent.getStringExtra("TASK_NAME") ?: "No name"
        val requestCode: Int = intent.getIntExtra("REQUEST_CODE", -1)
        val toDoListId: Int = intent.getIntExtra("TODO_LIST_ID", -1)

        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification id equals the request code, so the reminder's notification disappears
        // as soon as this screen opens.
        notificationManager.cancel(requestCode)

        initInputModes()
        binding.tvSnoozeDescription.text = getString(R.string.timepicker_snoozetime_title_string, taskName)


        binding.buSetSnoozeTimeDialogCancel.setOnClickListener {
            finish()
        }
        binding.buSetSnoozeTimeDialogSnooze.setOnClickListener {
            onSnoozeClick(taskName, requestCode, toDoListId)
            finish()
        }
        binding.ivChangeInputMode.setOnClickListener {
            changeInputMode()
        }

        closeReminderPopUp(this, requestCode)
    }

    /**
     * Seconds and nanoseconds are dropped before adding the delay, so at 14:37:25 a delay of 1 h
     * 30 min fires at 16:07:00.
     */
    private fun onSnoozeClick(taskName: String, requestCode: Int, toDoListId: Int) {
        val result: Pair<Int, Int> = getHourAndMinutes()
        val hours: Int = result.first
        val minutes: Int = result.second

        // The delay is stored before scheduling so initInputModes shows it as the preset next
        // time.
        saveSnoozeTime(hours, minutes)

        val alarmTime: LocalDateTime = LocalDateTime.now()
            .withNano(0)
            .withSecond(0)
            .plusHours(hours.toLong())
            .plusMinutes(minutes.toLong())
        val alarmService = AlarmService(this)
        alarmService.setExactAlarm(
            alarmTime,
            requestCode,
            taskName,
            toDoListId
        )
    }

    /**
     * Focus is cleared before reading so any pending edit is applied and the text fields' focus
     * listeners can pad or carry their values first.
     */
    private fun getHourAndMinutes(): Pair<Int, Int> {
        val hours: Int
        val minutes: Int

        if (inputMode == 0) {
            binding.npSnoozeHour.clearFocus()
            binding.npSnoozeMinute.clearFocus()

            hours = binding.npSnoozeHour.value
            minutes = binding.npSnoozeMinute.value
        } else {
            binding.etSnoozeMin.clearFocus()
            binding.etSnoozeHour.clearFocus()

            hours = binding.etSnoozeHour.text.toString().toInt()
            minutes = binding.etSnoozeMin.text.toString().toInt()
        }

        return Pair(hours, minutes)
    }

    private fun saveSnoozeTime(hours: Int, minutes: Int) {
        // commit writes synchronously, so the values are stored before the activity finishes.
        val editor = getSharedPreferences("data.pr", MODE_PRIVATE).edit()
        editor.putInt("snoozeTimeHour", hours)
        editor.putInt("snoozeTimeMin", minutes)
        editor.commit()
    }


    private fun initInputModes() {
        // Without a saved delay the preset is 1 hour 0 minutes.
        val hoursDefaultValue : Int = sharedPref.getInt("snoozeTimeHour", 1)
        val minutesDefaultValue : Int = sharedPref.getInt("snoozeTimeMin", 0)

        // Both view sets get the same preset whatever the mode, so either can be shown, and
        // switching starts from matching values.
        inputMode = readInputMode()
        initNumberPickers(hoursDefaultValue, minutesDefaultValue)
        initEditTexts(hoursDefaultValue, minutesDefaultValue)
        setFocusChangeListeners()

        setInputModeIcon()
        setInputModeVisibility()

    }

    /**
     * Ranges are set before values so a preset is checked against 0–99 hours and 0–59 minutes
     * rather than the picker's previous range.
     */
    private fun initNumberPickers(hoursDefaultValue: Int, minutesDefaultValue: Int) {
        binding.npSnoozeHour.minValue = 0
        binding.npSnoozeHour.maxValue = 99
        binding.npSnoozeMinute.minValue = 0
        binding.npSnoozeMinute.maxValue = 59

        binding.npSnoozeHour.value = hoursDefaultValue
        binding.npSnoozeMinute.value = minutesDefaultValue
    }

    /**
     * Single-digit values get a leading zero, so 5 becomes "05" and 12 stays "12".
     */
    private fun initEditTexts(hoursDefaultValue: Int, minutesDefaultValue: Int) {
        binding.etSnoozeHour.setText(
            if(hoursDefaultValue.toString().length != 2) "0$hoursDefaultValue" else hoursDefaultValue.toString()
        )
        binding.etSnoozeMin.setText(
            if(minutesDefaultValue.toString().length != 2) "0$minutesDefaultValue" else minutesDefaultValue.toString()
        )
    }



    /**
     * Any colorTheme value outside 0–17 applies no extra style, leaving the activity's declared
     * theme.
     */
    private fun setColorTheme() {
        when (readColorTheme()){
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

    /**
     * The hour field is only padded when it loses focus, while the minute listener below runs on
     * both gaining and losing focus.
     */
    private fun setFocusChangeListeners() {
        binding.etSnoozeHour.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                correctInput()
            }
        }

        binding.etSnoozeMin.setOnFocusChangeListener { _, _ ->
            if ((binding.etSnoozeHour.text.toString().toIntOrNull() ?: 0) > 99) {
                binding.etSnoozeHour.setText("99")
            }
            correctInput()

            // Minutes above 59 are carried into hours: hour "01" and minutes "75" give hour 1 + 75
            // / 60 = 2 and minutes 75 % 60 = 15, then correctInput pads the hour to "02". At hour
            // 99 the minutes are capped to 59 instead.
            if (binding.etSnoozeMin.text.toString().toInt() > 59) {
                if (binding.etSnoozeHour.text.toString().toInt() == 99) {
                    binding.etSnoozeMin.setText("59")
                } else {
                    binding.etSnoozeHour.setText((binding.etSnoozeHour.text.toString().toInt() + binding.etSnoozeMin.text.toString().toInt() / 60).toString())
                    binding.etSnoozeMin.setText((binding.etSnoozeMin.text.toString().toInt() % 60).toString())
                    correctInput()
                }
            }
        }
    }

    /**
     * Any field whose text is not exactly two characters gets one leading zero, so "" becomes "00"
     * and "7" becomes "07".
     */
    private fun correctInput() {
        if (binding.etSnoozeHour.text.toString().length != 2) {
            if (binding.etSnoozeHour.text.toString() == "") {
                binding.etSnoozeHour.setText("00")
            } else {
                binding.etSnoozeHour.setText("0" + binding.etSnoozeHour.text)
            }
        }
        if (binding.etSnoozeMin.text.toString().length != 2) {
            if (binding.etSnoozeMin.text.toString() == "") {
                binding.etSnoozeMin.setText("00")
            } else {
                binding.etSnoozeMin.setText("0" + binding.etSnoozeMin.text)
            }
        }
    }


    /**
     * Night mode is set through AppCompatDelegate, which affects the whole app; 0 forces dark, 1
     * forces light, 2 or no value follows the system, and other values leave the mode unchanged.
     */
    private fun setDarkMode() {
        when (sharedPref.getInt("darkMode", 2)) {
            0 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            2 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    private fun readColorTheme(): Int {
        return sharedPref.getInt("colorTheme", 0)
    }


    private fun readInputMode(): Int {
        return sharedPref.getInt("snoozeInputMode", 0)
    }

    private fun setInputModeVisibility() {
        binding.lySnoozeNumberPicker.visibility = if (inputMode == 0) View.VISIBLE else View.GONE
        binding.lySnoozeKeyboardInput.visibility = if (inputMode == 1) View.VISIBLE else View.GONE
    }

    /**
     * The new mode is saved asynchronously with apply so the next opening starts in it. The
     * visible set's values are copied into the other set before inputMode changes.
     */
    private fun changeInputMode() {
        val newMode: Int = if (inputMode == 1) 0 else 1

        val editor: SharedPreferences.Editor = sharedPref.edit()
        editor.putInt("snoozeInputMode", newMode)
        editor.apply()

        // Switching to keyboard input copies the picker values into the text fields as two-digit
        // text.
        if (newMode == 1) {
            //update the input values
            binding.npSnoozeHour.clearFocus()
            binding.npSnoozeMinute.clearFocus()

            initEditTexts(binding.npSnoozeHour.value, binding.npSnoozeMinute.value)
        } else {
            // Clearing focus lets the text fields' focus listeners pad and carry their text before
            // it is parsed into the pickers.
            binding.etSnoozeHour.clearFocus()
            binding.etSnoozeMin.clearFocus()

            initNumberPickers(
                binding.etSnoozeHour.text.toString().toInt(),
                binding.etSnoozeMin.text.toString().toInt()
            )
        }

        // inputMode changes only after the copy, so the icon and visibility below follow the new
        // mode.
        inputMode = newMode

        setInputModeIcon()
        setInputModeVisibility()
    }

    /**
     * The icon shows the other input style: a keyboard while the pickers are in use, a
     * vertical-swipe icon while the text fields are.
     */
    private fun setInputModeIcon() {
        if (inputMode == 0) {
            binding.ivChangeInputMode.setImageResource(R.drawable.ic_keyboard)
        } else {
            binding.ivChangeInputMode.setImageResource(R.drawable.ic_swipe_vertical)
        }
    }


    /**
     * The broadcast is limited to this app's package and carries the request code so a receiver
     * can tell which reminder's pop-up to close.
     */
    private fun closeReminderPopUp(context: Context, taskId: Int) {
        val intent = Intent()
        intent.setPackage(context.packageName)
        intent.putExtra("REQUEST_CODE", taskId)
        intent.action = "ACTION_CLOSE_REMINDER_POP_UP"
        context.sendBroadcast(intent)
    }

}
