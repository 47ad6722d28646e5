/*
 * Shows a no-title dialog of four switches for a task's repetition options. Its style comes from
 * the theme index read from the shared view model. Each switch starts from a view model flag and
 * writes its new state straight back on every toggle, so the positive button only has to dismiss.
 * The view model is the parent fragment's instance, so the parent sees the changes without any
 * result being passed back. The "repeat if undone" switch also controls whether the daily-reminder
 * switch can be used.
 */
package com.lorlatra.tododo.ui.addedittask

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.lorlatra.tododo.R
import com.lorlatra.tododo.databinding.FragmentDialogRepetitionOptionsBinding

class RepetitionOptionsDialogFragment : DialogFragment() {

    private lateinit var binding: FragmentDialogRepetitionOptionsBinding
    /**
     * Resolved against the parent fragment, so this dialog and its parent share one
     * AddEditTaskViewModel. requireParentFragment throws IllegalStateException if the dialog is
     * not shown as a child fragment.
     */
    private val viewModel: AddEditTaskViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle has to run here because DialogFragment applies the style when it builds the
        // dialog, which happens after onCreate. Index 0 maps to the base style and 1 to 17 map to
        // the numbered colour variants. Any other value matches no branch, so the default dialog
        // style stays.
        when(viewModel.readColorTheme()) {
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
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDialogRepetitionOptionsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initial states are set before any listener is attached, so loading them writes nothing
        // back to the view model.
        binding.swRepeatIfUndone.isChecked = viewModel.repeatIfUndone
        binding.swRepetitionDateBasedOnFinishingDate.isChecked = viewModel.repetitionDateBasedOnFinishingDate
        binding.swDailyReminderRepetitionForUnfinishedTasks.isChecked = viewModel.dailyReminderRepetitionIfUnfinished
        binding.swResetSubtasks.isChecked = viewModel.resetSubtasksOnRepetition

        // Runs once for the loaded state. At this point the daily switch has no listener yet, so
        // unchecking it here changes only the view and not the view model.
        enableDisableDailyReminderRepetitionForUnfinishedTasks()

        // Turning this on unchecks the daily switch, and that switch's listener below then stores
        // false in the view model too.
        binding.swRepeatIfUndone.setOnCheckedChangeListener { _, _ ->
            viewModel.repeatIfUndone = binding.swRepeatIfUndone.isChecked
            enableDisableDailyReminderRepetitionForUnfinishedTasks()
        }

        binding.swRepetitionDateBasedOnFinishingDate.setOnCheckedChangeListener { _, _ ->
            viewModel.repetitionDateBasedOnFinishingDate = binding.swRepetitionDateBasedOnFinishingDate.isChecked
        }

        binding.swDailyReminderRepetitionForUnfinishedTasks.setOnCheckedChangeListener{ _, _ ->
            viewModel.dailyReminderRepetitionIfUnfinished = binding.swDailyReminderRepetitionForUnfinishedTasks.isChecked
        }

        binding.swResetSubtasks.setOnCheckedChangeListener{ _, _ ->
            viewModel.resetSubtasksOnRepetition = binding.swResetSubtasks.isChecked
        }

        // Nothing needs saving here, since every toggle has already updated the view model.
        binding.buRepetitionOptionsPositiveButton.setOnClickListener{
            dismiss()
        }

    }

    // Daily reminder repetition is unavailable while "repeat if undone" is on
    private fun enableDisableDailyReminderRepetitionForUnfinishedTasks(){
        if(binding.swRepeatIfUndone.isChecked){
            binding.swDailyReminderRepetitionForUnfinishedTasks.isChecked = false
            binding.swDailyReminderRepetitionForUnfinishedTasks.isEnabled = false
        } else {
            binding.swDailyReminderRepetitionForUnfinishedTasks.isEnabled = true
        }
    }
}
