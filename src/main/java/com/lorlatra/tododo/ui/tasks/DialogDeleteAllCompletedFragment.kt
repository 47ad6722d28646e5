/*
 * Confirmation dialog for deleting all completed tasks, using the TasksViewModel of its parent
 * fragment. onCreate chooses a dialog style from the stored color theme, and onCreateView inflates
 * the binding. onViewCreated then seeds the exclude-repeated checkbox from the stored setting and
 * follows its changes in a local variable. When confirmed, it passes that value to
 * onDeleteAllCompletedClick and closes.
 */
package com.lorlatra.tododo.ui.tasks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.lorlatra.tododo.R
import com.lorlatra.tododo.databinding.FragmentDialogDeleteAllCompletedBinding
import com.lorlatra.tododo.util.autoCleared

class DialogDeleteAllCompletedFragment : DialogFragment() {
    /**
     * Because the view model is scoped to requireParentFragment, the dialog must be shown as a
     * child of another fragment, or requireParentFragment throws.
     */
    private val viewModel: TasksViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private var binding by autoCleared<FragmentDialogDeleteAllCompletedBinding>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // dialog style follows the selected color theme
        when (viewModel.readColorTheme()) {
            // A theme value outside 0..17 matches no branch, so the dialog keeps its default
            // style.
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
    ): View  {
        binding = FragmentDialogDeleteAllCompletedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Checkbox changes update only this local value and are not written back here, so
        // dismissing with the negative button leaves the stored setting as it was.
        var readExcludeRepeatedTasks = viewModel.readDeleteCompletedExcludeRepeated()
        binding.cbDialogDeleteAllCompletedExclRep.isChecked = readExcludeRepeatedTasks
        // This skips the check animation so the restored state shows at once.
        binding.cbDialogDeleteAllCompletedExclRep.jumpDrawablesToCurrentState()
        binding.cbDialogDeleteAllCompletedExclRep.setOnCheckedChangeListener { _, isChecked ->
            readExcludeRepeatedTasks = isChecked
        }
        binding.buDialogDeleteAllCompletedPos.setOnClickListener {
            // The value passed is the one the checkbox holds at click time, for example stored
            // true then unchecked gives false.
            viewModel.onDeleteAllCompletedClick(readExcludeRepeatedTasks)
            dismiss()
        }
        binding.buDialogDeleteAllCompletedNeg.setOnClickListener {
            dismiss()
        }
    }

}
