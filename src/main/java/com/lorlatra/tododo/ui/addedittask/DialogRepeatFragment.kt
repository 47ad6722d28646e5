/*
 * Lets the user define a custom repetition for the task being edited: an amount from 1 to 999 and
 * a category picked from four labelled choices. Category 1 adds per-weekday toggles, one row for
 * the due date and a separate row for the reminder. All state lives in the AddEditTaskViewModel
 * owned by the parent fragment. onViewCreated sets the picker ranges, then initValues restores
 * saved values or seeds the weekday toggles from the dates, and only then wires listeners. Each
 * weekday tap flips a flag in weekDays or reminderWeekDays and repaints its button; on confirm,
 * startSavingFlow validates a weekly selection and saveValues writes everything back as JSON
 * before dismissing.
 */
package com.lorlatra.tododo.ui.addedittask

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.lorlatra.tododo.R
import com.lorlatra.tododo.databinding.FragmentDialogRepeatBinding
import com.lorlatra.tododo.ui.addedittask.model.RepeatDaysSelection
import com.lorlatra.tododo.util.autoCleared
import com.lorlatra.tododo.util.getDayOfWeekAsInt
import com.lorlatra.tododo.util.jsonconverter.JsonConverter

class DialogRepeatFragment : DialogFragment() {

    /**
     * Scoped to the parent fragment, so this dialog reads and writes the same instance as the
     * screen that opened it; the dialog must be shown as a child fragment, or
     * requireParentFragment throws.
     */
    private val viewModel: AddEditTaskViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Assigned in onCreateView; every use below runs while the view exists.
     */
    private var binding: FragmentDialogRepeatBinding by autoCleared()

    /**
     * Mutable flags for the due-date row; replaced wholesale when a saved JSON selection is
     * restored, otherwise only single flags are set on it.
     */
    private var weekDays = RepeatDaysSelection()
    /**
     * Flags for the reminder row, kept apart from weekDays so due date and reminder can repeat on
     * different days.
     */
    private var reminderWeekDays = RepeatDaysSelection()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Picks the dialog style from the stored colour theme index; a value outside 0–17 matches
        // no branch and leaves the default style. setStyle has to run here, before the dialog is
        // created, to take effect.
        when (viewModel.readColorTheme()) {
            0 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentTheme)
            1 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor1)
            2 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor2)
            3 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor3)
            4 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor4)
            5 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor5)
            6 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor6)
            7 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor7)
            8 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor8)
            9 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor9)
            10 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor10)
            11 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor11)
            12 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor12)
            13 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor13)
            14 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor14)
            15 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor15)
            16 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor16)
            17 -> setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor17)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the returned root becomes the dialog
        // content.
        binding = FragmentDialogRepeatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val customRepeatWhatArray = resources.getStringArray(R.array.custom_repeat_what_array)

        binding.apply {
            npCstmRepeatAmount.minValue = 1
            npCstmRepeatAmount.maxValue = 999
            npCstmRepeatWhat.minValue = 0
            npCstmRepeatWhat.maxValue = 3
            // NumberPicker needs at least maxValue - minValue + 1 = 4 displayed values, so the
            // string array must hold four labels or this assignment throws.
            npCstmRepeatWhat.displayedValues = customRepeatWhatArray
        }

        // Runs after the ranges are set so the stored amount and category are applied against
        // 1–999 and 0–3 rather than the picker defaults.
        initValues()

        // Recomputes which weekday rows show whenever the category changes; the flags are kept, so
        // switching away from weekly and back preserves earlier taps.
        binding.npCstmRepeatWhat.setOnValueChangedListener { _, _, newValue ->
            setWeekDaysVisibility(newValue)
        }

        // Validation happens first; saving and dismissing only follow if it passes.
        binding.buRepeatDialogPos.setOnClickListener {
            startSavingFlow()
        }

        binding.buRepeatDialogNeg.setOnClickListener {
            // Cancelling writes nothing to the view model.
            dismiss()
        }

        // Due date
        binding.buWeeklyRepeatMo.setOnClickListener {
            // Each tap toggles one flag and repaints only that button; the other six due-date
            // handlers follow the same pattern with their own day.
            weekDays.monday = !weekDays.monday
            setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatMo, weekDays.monday)
        }

        binding.buWeeklyRepeatDi.setOnClickListener {
            weekDays.tuesday = !weekDays.tuesday
            setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatDi, weekDays.tuesday)
        }

        binding.buWeeklyRepeatMi.setOnClickListener {
            weekDays.wednesday = !weekDays.wednesday
            setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatMi, weekDays.wednesday)
        }

        binding.buWeeklyRepeatDo.setOnClickListener {
            weekDays.thursday = !weekDays.thursday
            setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatDo, weekDays.thursday)
        }

        binding.buWeeklyRepeatFr.setOnClickListener {
            weekDays.friday = !weekDays.friday
            setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatFr, weekDays.friday)
        }

        binding.buWeeklyRepeatSa.setOnClickListener {
            weekDays.saturday = !weekDays.saturday
            setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatSa, weekDays.saturday)
        }

        binding.buWeeklyRepeatSo.setOnClickListener {
            weekDays.sunday = !weekDays.sunday
            setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatSo, weekDays.sunday)
        }

        // Reminder
        binding.buWeeklyRepeatReminderMo.setOnClickListener {
            // Reminder toggles work the same way but act only on reminderWeekDays, independent of
            // the due-date row.
            reminderWeekDays.monday = !reminderWeekDays.monday
            setSingleWeekDayCheckedOrUnchecked(
                binding.buWeeklyRepeatReminderMo,
                reminderWeekDays.monday
            )
        }

        binding.buWeeklyRepeatReminderDi.setOnClickListener {
            reminderWeekDays.tuesday = !reminderWeekDays.tuesday
            setSingleWeekDayCheckedOrUnchecked(
                binding.buWeeklyRepeatReminderDi,
                reminderWeekDays.tuesday
            )
        }

        binding.buWeeklyRepeatReminderMi.setOnClickListener {
            reminderWeekDays.wednesday = !reminderWeekDays.wednesday
            setSingleWeekDayCheckedOrUnchecked(
                binding.buWeeklyRepeatReminderMi,
                reminderWeekDays.wednesday
            )
        }

        binding.buWeeklyRepeatReminderDo.setOnClickListener {
            reminderWeekDays.thursday = !reminderWeekDays.thursday
            setSingleWeekDayCheckedOrUnchecked(
                binding.buWeeklyRepeatReminderDo,
                reminderWeekDays.thursday
            )
        }

        binding.buWeeklyRepeatReminderFr.setOnClickListener {
            reminderWeekDays.friday = !reminderWeekDays.friday
            setSingleWeekDayCheckedOrUnchecked(
                binding.buWeeklyRepeatReminderFr,
                reminderWeekDays.friday
            )
        }

        binding.buWeeklyRepeatReminderSa.setOnClickListener {
            reminderWeekDays.saturday = !reminderWeekDays.saturday
            setSingleWeekDayCheckedOrUnchecked(
                binding.buWeeklyRepeatReminderSa,
                reminderWeekDays.saturday
            )
        }

        binding.buWeeklyRepeatReminderSo.setOnClickListener {
            reminderWeekDays.sunday = !reminderWeekDays.sunday
            setSingleWeekDayCheckedOrUnchecked(
                binding.buWeeklyRepeatReminderSo,
                reminderWeekDays.sunday
            )
        }
    }

    /** Private Functions */

    private fun startSavingFlow() {
        // category 1 means weekly repetition on selected days
        if (binding.npCstmRepeatWhat.value == 1) {
            // Only weekly repetition needs a day check; it looks at whichever rows apply to the
            // dates that are set.
            if (!checkIfDaysSelectionIsEmpty()) {
                saveValues()
            } else {
                // The dialog stays open so the user can still pick a day.
                Toast.makeText(
                    requireActivity(),
                    getString(R.string.msg_no_days_selected_string),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            // Other categories carry no day selection and save directly.
            saveValues()
        }
    }

    private fun saveValues() {
        viewModel.apply {
            customRepeatAmount = binding.npCstmRepeatAmount.value
            customRepeatCategory = binding.npCstmRepeatWhat.value

            // Stored as JSON only when the category is weekly and a due date exists; otherwise the
            // empty string, which initValues reads as nothing saved and reseeds from the date next
            // time.
            customRepeatDaysSelection =
                if (binding.npCstmRepeatWhat.value == 1 && dueDateWithTime != null) {
                    JsonConverter.convertRepeatDaysSelectionToJson(weekDays)
                } else {
                    ""
                }

            // Same rule for the reminder row: JSON only with weekly category and a reminder date,
            // else the empty string.
            customRepeatReminderDaysSelection =
                if (binding.npCstmRepeatWhat.value == 1 && reminderDate != null) {
                    JsonConverter.convertRepeatDaysSelectionToJson(reminderWeekDays)
                } else {
                    ""
                }

            // Fixed mode value assigned together with the custom fields above.
            repetitionMode = 8
            // Runs after every field is assigned, so whatever it reads from the view model is
            // already the new selection.
            setCustomRepeatInAddEditFragment()
        }

        // Dismissed only after the view model holds the new values.
        dismiss()
    }

    private fun initValues() {
        binding.apply {
            // Set here, after the ranges from onViewCreated are in place.
            npCstmRepeatAmount.value = viewModel.customRepeatAmount
            npCstmRepeatWhat.value = viewModel.customRepeatCategory

            // initialise the weekDays selection for the custom weekday repeat buttons, depending on if
            // it was saved before
            // due date
            if (viewModel.customRepeatCategory == 1) {

                if (viewModel.dueDateWithTime != null) {
                    // An empty string means no weekly selection was saved for the due date.
                    if (viewModel.customRepeatDaysSelection != "") {
                        // day has been selected in previous usage
                        weekDays = JsonConverter.convertJsonToRepeatDaysSelection(viewModel.customRepeatDaysSelection)

                        // set the backgrounds to match the initial state
                        setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatMo, weekDays.monday)
                        // The restored object replaced weekDays, so later taps edit it directly;
                        // each button is repainted to match its flag.
                        setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatDi, weekDays.tuesday)
                        setSingleWeekDayCheckedOrUnchecked(
                            binding.buWeeklyRepeatMi,
                            weekDays.wednesday
                        )
                        setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatDo, weekDays.thursday)
                        setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatFr, weekDays.friday)
                        setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatSa, weekDays.saturday)
                        setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatSo, weekDays.sunday)
                    } else {
                        // no save before, the tasks date defines the initial day role
                        initWeekDaysCheckedStateIfNotPreviousSet(1)
                    }
                }

                if (viewModel.reminderDate != null) {
                    // An empty string means no weekly selection was saved for the reminder.
                    if (viewModel.customRepeatReminderDaysSelection != "") {
                        // day has been selected in previous usage
                        reminderWeekDays = JsonConverter.convertJsonToRepeatDaysSelection(
                            viewModel.customRepeatReminderDaysSelection
                        )

                        // Repaints each reminder button from the restored reminderWeekDays.
                        setSingleWeekDayCheckedOrUnchecked(
                            binding.buWeeklyRepeatReminderMo,
                            reminderWeekDays.monday
                        )
                        setSingleWeekDayCheckedOrUnchecked(
                            binding.buWeeklyRepeatReminderDi,
                            reminderWeekDays.tuesday
                        )
                        setSingleWeekDayCheckedOrUnchecked(
                            binding.buWeeklyRepeatReminderMi,
                            reminderWeekDays.wednesday
                        )
                        setSingleWeekDayCheckedOrUnchecked(
                            binding.buWeeklyRepeatReminderDo,
                            reminderWeekDays.thursday
                        )
                        setSingleWeekDayCheckedOrUnchecked(
                            binding.buWeeklyRepeatReminderFr,
                            reminderWeekDays.friday
                        )
                        setSingleWeekDayCheckedOrUnchecked(
                            binding.buWeeklyRepeatReminderSa,
                            reminderWeekDays.saturday
                        )
                        setSingleWeekDayCheckedOrUnchecked(
                            binding.buWeeklyRepeatReminderSo,
                            reminderWeekDays.sunday
                        )
                    } else {
                        // no save before, the days defines the initial day role
                        initWeekDaysCheckedStateIfNotPreviousSet(2)
                    }
                }
            } else {
                // Not weekly yet: both rows are pre-checked from the dates' weekdays, so switching
                // the picker to weekly already shows a matching day.
                initWeekDaysCheckedStateIfNotPreviousSet(3)
            }
            // Applied last so visibility matches the restored category; later changes arrive
            // through the picker listener.
            setWeekDaysVisibility(viewModel.customRepeatCategory)
        }
    }

    /**
     * Initialise the WeekDays Checked State from the weekDay of the selected task.
     * Call when no previous selection of the custom weekDays was done.
     * relatesTo: 1 = due date, 2 = reminder, 3 = both.
     */
    private fun initWeekDaysCheckedStateIfNotPreviousSet(relatesTo: Int) {
        // Both stay null when not requested or when the matching date is null, and null matches no
        // branch below, so then nothing is checked.
        var dayOfWeekDueDate: Int? = null
        var dayOfWeekReminder: Int? = null

        if (relatesTo == 1 || relatesTo == 3) {
            dayOfWeekDueDate = viewModel.dueDateWithTime?.getDayOfWeekAsInt()
            // Maps 0 to Monday through 6 to Sunday; a due date on a Wednesday gives 2, setting
            // wednesday and painting buWeeklyRepeatMi checked. Flags are only set to true here,
            // never cleared, so earlier taps survive.
            when {
                dayOfWeekDueDate == 0 -> {
                    weekDays.monday = true
                    setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatMo, weekDays.monday)
                }
                dayOfWeekDueDate == 1 -> {
                    weekDays.tuesday = true
                    setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatDi, weekDays.tuesday)
                }
                dayOfWeekDueDate == 2 -> {
                    weekDays.wednesday = true
                    setSingleWeekDayCheckedOrUnchecked(
                        binding.buWeeklyRepeatMi,
                        weekDays.wednesday
                    )
                }
                dayOfWeekDueDate == 3 -> {
                    weekDays.thursday = true
                    setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatDo, weekDays.thursday)
                }
                dayOfWeekDueDate == 4 -> {
                    weekDays.friday = true
                    setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatFr, weekDays.friday)
                }
                dayOfWeekDueDate == 5 -> {
                    weekDays.saturday = true
                    setSingleWeekDayCheckedOrUnchecked(
                        binding.buWeeklyRepeatSa,
                        weekDays.saturday
                    )
                }
                dayOfWeekDueDate == 6 -> {
                    weekDays.sunday = true
                    setSingleWeekDayCheckedOrUnchecked(binding.buWeeklyRepeatSo, weekDays.sunday)
                }
            }
        }

        if (relatesTo == 2 || relatesTo == 3) {
            // Same mapping for the reminder date, written into reminderWeekDays and the reminder
            // buttons.
            dayOfWeekReminder = viewModel.reminderDate?.getDayOfWeekAsInt()
            when {
                dayOfWeekReminder == 0 -> {
                    reminderWeekDays.monday = true
                    setSingleWeekDayCheckedOrUnchecked(
                        binding.buWeeklyRepeatReminderMo,
                        reminderWeekDays.monday
                    )
                }
                dayOfWeekReminder == 1 -> {
                    reminderWeekDays.tuesday = true
                    setSingleWeekDayCheckedOrUnchecked(
                        binding.buWeeklyRepeatReminderDi,
                        reminderWeekDays.tuesday
                    )
                }
                dayOfWeekReminder == 2 -> {
                    reminderWeekDays.wednesday = true
                    setSingleWeekDayCheckedOrUnchecked(
                        binding.buWeeklyRepeatReminderMi,
                        reminderWeekDays.wednesday
                    )
                }
                dayOfWeekReminder == 3 -> {
                    reminderWeekDays.thursday = true
                    setSingleWeekDayCheckedOrUnchecked(
                        binding.buWeeklyRepeatReminderDo,
                        reminderWeekDays.thursday
                    )
                }
                dayOfWeekReminder == 4 -> {
                    reminderWeekDays.friday = true
                    setSingleWeekDayCheckedOrUnchecked(
                        binding.buWeeklyRepeatReminderFr,
                        reminderWeekDays.friday
                    )
                }
                dayOfWeekReminder == 5 -> {
                    reminderWeekDays.saturday = true
                    setSingleWeekDayCheckedOrUnchecked(
                        binding.buWeeklyRepeatReminderSa,
                        reminderWeekDays.saturday
                    )
                }
                dayOfWeekReminder == 6 -> {
                    reminderWeekDays.sunday = true
                    setSingleWeekDayCheckedOrUnchecked(
                        binding.buWeeklyRepeatReminderSo,
                        reminderWeekDays.sunday
                    )
                }
            }
        }
    }

    /**
     * Returns true when a row that applies has no day checked. With both dates set, either empty
     * row is enough: Monday checked for the due date but nothing for the reminder gives true. The
     * else branch also takes the case with neither date set, where only reminderWeekDays is
     * tested.
     */
    private fun checkIfDaysSelectionIsEmpty(): Boolean {
        return when {
            // due date and reminder is set
            viewModel.dueDateWithTime != null && viewModel.reminderDate != null -> {
                !(weekDays.monday || weekDays.tuesday || weekDays.wednesday || weekDays.thursday || weekDays.friday || weekDays.saturday || weekDays.sunday)
                        || !(reminderWeekDays.monday || reminderWeekDays.tuesday || reminderWeekDays.wednesday || reminderWeekDays.thursday || reminderWeekDays.friday || reminderWeekDays.saturday || reminderWeekDays.sunday)
            }
            // only due date
            viewModel.dueDateWithTime != null && viewModel.reminderDate == null -> {
                !(weekDays.monday || weekDays.tuesday || weekDays.wednesday || weekDays.thursday || weekDays.friday || weekDays.saturday || weekDays.sunday)
            }
            // only reminder is set
            else -> {
                !(reminderWeekDays.monday || reminderWeekDays.tuesday || reminderWeekDays.wednesday || reminderWeekDays.thursday || reminderWeekDays.friday || reminderWeekDays.saturday || reminderWeekDays.sunday)
            }
        }
    }

    /**
     * Changes looks only; the caller stores the flag. Uses requireActivity for the colour, so it
     * must run while the fragment is attached.
     */
    private fun setSingleWeekDayCheckedOrUnchecked(view: TextView, checked: Boolean) {
        if (checked) {
            view.apply {
                setBackgroundResource(R.drawable.repeat_day_circle_checked)
                setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.button_text_color_primary_light
                    )
                )
            }
        } else {
            view.apply {
                setBackgroundResource(R.drawable.repeat_day_circle)
                setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.button_text_color_primary_dark
                    )
                )
            }
        }
    }

    /**
     * For category 1 this only makes rows visible, one per date that is set, and both headings
     * only when both rows appear; it hides nothing in that branch.
     */
    private fun setWeekDaysVisibility(customRepeatWhat: Int) {
        binding.apply {
            if (customRepeatWhat == 1) {
                if (viewModel.dueDateWithTime != null) {
                    lyRepeatWeekdaysSelectionFlow.visibility = View.VISIBLE
                }

                if (viewModel.reminderDate != null) {
                    lyRepeatWeekdaysSelectionReminderFlow.visibility = View.VISIBLE
                }

                if (viewModel.dueDateWithTime != null && viewModel.reminderDate != null) {
                    tvRepeatDueDateHead.visibility = View.VISIBLE
                    tvRepeatReminderHead.visibility = View.VISIBLE
                }
            } else {
                // INVISIBLE keeps a view's space in the layout while GONE removes it; here the row
                // of the only date set keeps its space, while the other row and both headings
                // collapse.
                if (viewModel.dueDateWithTime != null && viewModel.reminderDate == null) {
                    tvRepeatDueDateHead.visibility = View.GONE
                    lyRepeatWeekdaysSelectionFlow.visibility = View.INVISIBLE
                    tvRepeatReminderHead.visibility = View.GONE
                    lyRepeatWeekdaysSelectionReminderFlow.visibility = View.GONE
                } else if (viewModel.dueDateWithTime == null && viewModel.reminderDate != null) {
                    tvRepeatDueDateHead.visibility = View.GONE
                    lyRepeatWeekdaysSelectionFlow.visibility = View.GONE
                    tvRepeatReminderHead.visibility = View.GONE
                    lyRepeatWeekdaysSelectionReminderFlow.visibility = View.INVISIBLE
                } else {
                    // Both dates set, or neither: every heading and row is hidden but still takes
                    // up space.
                    tvRepeatDueDateHead.visibility = View.INVISIBLE
                    lyRepeatWeekdaysSelectionFlow.visibility = View.INVISIBLE
                    tvRepeatReminderHead.visibility = View.INVISIBLE
                    lyRepeatWeekdaysSelectionReminderFlow.visibility = View.INVISIBLE
                }
            }
        }
    }
}
