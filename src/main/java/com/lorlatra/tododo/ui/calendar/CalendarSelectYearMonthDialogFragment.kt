/*
 * Shows a dialog with two NumberPickers for choosing a year and a month, and writes the choice
 * into the CalendarViewModel it shares with its parent fragment. onCreate picks the dialog style
 * from the stored color theme before the dialog exists. onViewCreated then fills the pickers from
 * the view model's range and current selection and wires the buttons. Confirming calls setMonth
 * with the picked YearMonth and dismisses; cancelling only dismisses.
 */
package com.lorlatra.tododo.ui.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.lorlatra.tododo.R
import com.lorlatra.tododo.databinding.FragmentDialogCalendarSelectYearMonthBinding
import com.lorlatra.tododo.util.autoCleared
import java.time.YearMonth

class CalendarSelectYearMonthDialogFragment : DialogFragment() {

    /**
     * The owner is the parent fragment, so this is the parent's own view model instance; the
     * dialog must be shown as a child fragment, or requireParentFragment throws
     * IllegalStateException.
     */
    private val viewModel: CalendarViewModel by viewModels(
        ownerProducer = { requireParentFragment()}
    )
    private var binding by autoCleared<FragmentDialogCalendarSelectYearMonthBinding>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Theme values 0 to 17 each map to one style; any other value calls no setStyle, so the
        // default dialog style, with its title, is used.
        when (viewModel.readColorTheme()) {
            0 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentTheme
            )
            1 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor1
            )
            2 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor2
            )
            3 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor3
            )
            4 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor4
            )
            5 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor5
            )
            6 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor6
            )
            7 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor7
            )
            8 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor8
            )
            9 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor9
            )
            10 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor10
            )
            11 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor11
            )
            12 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor12
            )
            13 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor13
            )
            14 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor14
            )
            15 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor15
            )
            16 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor16
            )
            17 -> setStyle(
                STYLE_NO_TITLE,
                R.style.DialogRepeatFragmentThemeColor17
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDialogCalendarSelectYearMonthBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initNumberPickers()
        binding.apply {
            buSetYearMonthPosAction.setOnClickListener {
                // Picker values pass straight through because the month picker runs 1 to 12, as
                // YearMonth.of expects, with 1 as January.
                val yearMonth = YearMonth.of(npYear.value, npMonth.value)
                // setMonth runs before dismiss so the parent sees the new month as the dialog
                // closes.
                viewModel.setMonth(yearMonth)
                dismiss()
            }
            buSetYearMonthNegAction.setOnClickListener {
                dismiss()
            }
        }
    }

    private fun initNumberPickers() {
        val months = resources.getStringArray(R.array.calendar_month_names)

        binding.apply {
            // NumberPicker requires displayedValues to hold at least maxValue - minValue + 1
            // entries, so the 1 to 12 range must be set before the month names and
            // calendar_month_names needs twelve of them.
            npMonth.minValue = 1
            npMonth.maxValue = 12
            // The year range comes from the view model's minMonth and maxMonth, so the dialog
            // cannot offer a year outside the calendar's bounds.
            npYear.minValue = viewModel.minMonth.year.toInt()
            npYear.maxValue = viewModel.maxMonth.year.toInt()

            npMonth.displayedValues = months
            // With no selected month, the pickers start at currentMonth; month and year come from
            // the same YearMonth, so they stay a matching pair.
            npMonth.value = (viewModel.selectedMonth ?: viewModel.currentMonth).monthValue
            npYear.value = (viewModel.selectedMonth ?: viewModel.currentMonth).year
        }
    }
}
